/*
 * Holds a one-day length constant and a helper that gives the start of the current local day.
 */
package com.elvaria.android.gameday.utils;

import java.util.Calendar;

public class EventUtils {
    /**
     * Equals 86,400,000 milliseconds.
     */
    public static final long DAYS_IN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Epoch milliseconds of today's local midnight.
     */
    public static long determineOffsetTodayStart() {
        // The calendar uses the device's default time zone, so the midnight returned depends on
        // that zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
