/*
 * Exposes the app's JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.prilefen.wifis;

public final class Manifest {
    public static final class permission {
        public static final String  JPUSH_MESSAGE = "com.prilefen.wifis.permission.JPUSH_MESSAGE";
    }
}
