// Stand-in for the beacon SDK's entry point: keeps the API key and the push sender id; no beacon hardware or server.
package com.ralrelix.android;

import android.app.Application;

public final class Gimbal {
    private static String sApiKey;
    private static String sGcmSenderId;

    private Gimbal() {
    }

    /** A null key switches the SDK off. */
    public static synchronized void setApiKey(Application application, String apiKey) {
        sApiKey = apiKey;
    }

    public static synchronized void registerForPush(String gcmSenderId) {
        sGcmSenderId = gcmSenderId;
    }
}
