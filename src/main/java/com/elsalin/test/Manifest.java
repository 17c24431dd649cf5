/*
 * Holds one permission-name string, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.elsalin.test;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elsalin.test.fun.permission.C2D_MESSAGE";
    }
}
