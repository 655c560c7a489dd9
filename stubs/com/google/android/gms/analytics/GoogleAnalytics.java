// Stand-in for Google Analytics: hands out trackers that log their hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** The tracker configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
