/*
 * Stand-in for com.blankj.utilcode (AndroidUtilCode): the named SharedPreferences file.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(String spName) {
        sp = Utils.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * False when the key is unset.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
