/*
 * Holds permission name strings, each starting with the application ID, as constants in a nested
 * permission class.
 */
package com.elvaria.android.gameday;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.acc.gameday.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.acc.gameday.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "com.acc.gameday.permission.UA_DATA";
    }
}
