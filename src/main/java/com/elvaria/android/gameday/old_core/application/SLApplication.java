/*
 * Application class that installs MultiDex when its base context attaches and owns the single
 * SLAppState. It forwards bundle restore and save calls to that state and splits dotted version
 * strings. The state is created in onCreate, and restoreSavedInstance creates it if it is still
 * missing before restoring into it.
 */
package com.elvaria.android.gameday.old_core.application;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

public class SLApplication extends MultiDexApplication {

    private SLAppState mSLAppState;

    @Override
    public void onCreate() {
        super.onCreate();
        mSLAppState = new SLAppState();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files load
        // afterwards.
        MultiDex.install(this);
    }

    public void restoreSavedInstance(Bundle savedInstanceState) {
        // Makes sure restore always has a state object to fill.
        if (mSLAppState == null) {
            mSLAppState = new SLAppState();
        }
        mSLAppState.onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mSLAppState != null) {
            mSLAppState.onSaveInstanceState(outState);
        }
    }

    public SLAppState getAppState() {
        return mSLAppState;
    }

    /**
     * Returns the major version A from a version string A.B.C like 3.4.5
     *
     * @param appVersion
     * @return A
     */
    public String getMajorVersion(String appVersion) {
        if (TextUtils.isEmpty(appVersion)) return "0";
        // split takes a regex, so the dot is escaped. Example: "3.4.5" gives "3", "3" gives "3",
        // and null or empty gives "0".
        String[] segments = appVersion.split("\\.");
        return segments.length > 0 ? segments[0] : "0";
    }

    /**
     * Returns the minor version B from a version string A.B.C like 3.4.5
     *
     * @param appVersion
     * @return B
     */
    public String getMinorVersion(String appVersion) {
        if (TextUtils.isEmpty(appVersion)) return "0";
        String[] segments = appVersion.split("\\.");
        // Example: "3.4.5" gives "4"; "3" has one segment and gives "0".
        return segments.length > 1 ? segments[1] : "0";
    }
}
