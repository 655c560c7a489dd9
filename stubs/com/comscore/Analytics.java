// Stand-in for the comScore SDK's analytics entry point: keeps its configuration and whether the user experience is active; sends nothing.
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static final String TAG = "comScore";
    private static final Configuration sConfiguration = new Configuration();
    private static boolean sStarted;
    private static boolean sUxActive;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return sConfiguration;
    }

    public static void start(Context context) {
        sStarted = true;
    }

    public static void notifyUxActive() {
        sUxActive = true;
        Log.d(TAG, "ux active, started " + sStarted);
    }

    public static void notifyUxInactive() {
        sUxActive = false;
        Log.d(TAG, "ux inactive, started " + sStarted);
    }
}
