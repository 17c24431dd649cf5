/*
 * Stand-in for com.blankj.utilcode (AndroidUtilCode; the served version has no public SPUtils
 * constructor): keeps the application context for the other utils.
 */
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {

    static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }
}
