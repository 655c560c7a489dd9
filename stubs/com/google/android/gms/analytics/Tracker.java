// Stand-in for the Google Analytics tracker: adds the screen name and app id to each hit and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
    private static final String TAG = "Tracker";

    private String mScreenName;
    private String mAppId;

    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        if (mAppId != null) {
            hit.put("&aid", mAppId);
        }
        Log.d(TAG, "hit " + hit);
    }
}
