// Replacement for Urban Airship's entry point: takeOff makes the shared instance with its push manager and reports the channel registration.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sShared;
    private static Application sApplication;

    private final AirshipConfigOptions mConfigOptions;
    private final PushManager mPushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        mConfigOptions = options;
        mPushManager = new PushManager(application);
    }

    /** Once per application; a new application (as a new process, or a new test) takes off anew. */
    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (sShared != null && sApplication == application) {
            return;
        }
        sApplication = application;
        sShared = new UAirship(application, options);
        sShared.mPushManager.registerChannel();
    }

    public static synchronized UAirship shared() {
        if (sShared == null) {
            throw new IllegalStateException("takeOff must be called before shared()");
        }
        return sShared;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
