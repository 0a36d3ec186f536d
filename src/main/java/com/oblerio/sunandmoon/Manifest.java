/*
 * Holds the app's custom Cloud to Device messaging permission name as a string constant.
 */
package com.oblerio.sunandmoon;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.oblerio.sunandmoon.permission.C2D_MESSAGE";
    }
}
