/*
 * Holds the app's own permission name as a string constant.
 */
package com.britelio.mobileone;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.britelio.mobileone.permission.C2D_MESSAGE";
    }
}
