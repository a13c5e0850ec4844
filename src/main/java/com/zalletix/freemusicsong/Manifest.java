/*
 * Exposes the app's C2D_MESSAGE permission name as one constant string.
 */
package com.zalletix.freemusicsong;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalletix.freemusicsong.permission.C2D_MESSAGE";
    }
}
