/*
 * Converts UTC and tweet timestamps into device-local dates and relative time-ago labels taken
 * from string resources. parseUTC chooses a pattern from the shape of the text and serves
 * formatDateTimeToLocal and isNewer. formatTimeFromDate and formatTweetTime parse for themselves
 * and sort the elapsed milliseconds into buckets. nowUTC and midnightTodayAsUTC emit
 * DEFAULT_FORMAT text that parseUTC reads back.
 */
package com.elvaria.android.gameday.old_core.application.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvaria.android.gameday.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SLUIDateUtil {

    private static final String TAG = SLUIDateUtil.class.getSimpleName();

    /**
     * Carries no zone; each use in this class sets UTC, so text in this format is UTC wall time.
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The quoted 'Z' is a literal letter, not a parsed zone; the UTC setting in parseUTC supplies
     * the zone.
     */
    public static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String TWITTER_TIME_FORMAT = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";

    public static final String HOUR_MINUTE_AM_PM_FORMAT = "h:mm a";
    public static final String HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT = HOUR_MINUTE_AM_PM_FORMAT + " z";
    public static final String DAY_MONTH_DATE_FORMAT = "EEE, MMM d";
    public static final String FULL_MONTH_DAY_YEAR_HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT = "MMMM d, yyyy, " + HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT;
    public static final String DAY_MONTH_HOUR_MINUTE_AM_PM_DATE_FORMAT = DAY_MONTH_DATE_FORMAT + ", " + HOUR_MINUTE_AM_PM_TIMEZONE_FORMAT;
    /**
     * When formatting, any year letter count except two prints the full year, so yyy prints the
     * same as yyyy.
     */
    public static final String MONTH_DAY_YEAR_DATE_FORMAT = "MMM d, yyy";
    public static final String MONTH_DAY_DATE_FORMAT = "MMM d";
    public static final String TWITTER_AGO_DISPLAY_FORMAT = MONTH_DAY_DATE_FORMAT;
    public static final String DAYS_AGO_DISPLAY_FORMAT = "MMM d, yyyy";

    /**
     * Returns the input unchanged when either argument is empty or when anything fails, such as
     * parseUTC returning null; otherwise it renders the instant in the default zone and locale.
     * For example, 18:30:00 UTC with HOUR_MINUTE_AM_PM_FORMAT in a UTC−5 zone gives 1:30 PM.
     */
    public static String formatDateTimeToLocal(String utcDateTime, String outputFormat) {
        String dateString = utcDateTime;
        if (!TextUtils.isEmpty(utcDateTime) && !TextUtils.isEmpty(outputFormat)) {
            try {
                SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
                outputFormatter.setTimeZone(TimeZone.getDefault());
                Date dateObj = parseUTC(utcDateTime);
                dateString = outputFormatter.format(dateObj);
            } catch (Throwable ex) {
                Log.e(TAG, "Error paring dateTime: " + ex.getMessage());
            }
        }
        return dateString;
    }

    /**
     * The pattern must be valid and non-null, or the SimpleDateFormat constructor throws. A null
     * context or createdAt gives an empty string, and unparseable text gives just_now.
     */
    public static String formatTimeFromDate(Context context, String dateFormat, String createdAt) {

        String timePassed = "";

        if(createdAt != null && context != null) {

            Date createdAtDate;

            SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            df.setLenient(false);
            Date currentAtDate = new Date();
            try {
                createdAtDate = df.parse(createdAt);
            } catch (ParseException e) {
                Log.e(TAG, "Parsing creation date threw exception");
                timePassed = context.getResources().getString(R.string.just_now);
                return timePassed;
            }

            Date currentDate = new Date();

            Long difference = currentDate.getTime() - createdAtDate.getTime();

            int second = 1000;
            int minute = second * 60;
            int hour = minute * 60;
            int day = hour * 24;

            // Under 1 min gives just_now, under 2 min the singular minute label, under 60 min
            // whole minutes, under 2 h the singular hour label, and under 24 h whole hours; a
            // future createdAt lands in just_now.
            if (difference < minute) {
                timePassed = context.getResources().getString(R.string.just_now);
            } else if (difference < 1 * minute + second * 60) {
                timePassed =  "1 "+ context.getResources().getString(R.string.minute_ago_singular);
            } else if (difference < 60 * minute) {
                // Long/int division already truncates, so 150,000 ms / 60,000 gives 2 and floor
                // changes nothing.
                timePassed = (int) Math.floor(difference / minute) + " " + context.getResources().getString(R.string.minutes_ago_plural);
            } else if (difference < 2 * hour) {
                timePassed = "1 " + context.getResources().getString(R.string.hour_ago_singular);
            } else if (difference < 24 * hour) {
                // For example, 11,400,000 ms (3 h 10 min) / 3,600,000 gives 3.
                timePassed = (int) Math.floor(difference / hour) + " " + context.getResources().getString(R.string.hours_ago_plural);
            } else { // older than one day ago
                // Month names stay English while the date is shown in the device's zone.
                SimpleDateFormat df1 = new SimpleDateFormat(DAYS_AGO_DISPLAY_FORMAT, Locale.ENGLISH);
                df1.setTimeZone(TimeZone.getDefault());
                timePassed = df1.format(createdAtDate);
            }
        }

        return timePassed;
    }

    /**
     * Follows the same flow as formatTimeFromDate with compact labels: whole seconds, minutes or
     * hours joined directly to an abbreviation, then a local month-day date after 24 h. For
     * example, 5,400,000 ms gives 1 plus the hour abbreviation.
     */
    public static String formatTweetTime(Context context, String createdAt) {
        String timePassed = "";

        if(createdAt != null && context != null) {

            Date createdAtDate;

            SimpleDateFormat df = new SimpleDateFormat(TWITTER_TIME_FORMAT, Locale.ENGLISH);
            // No zone is set, because the offset parsed from the text fixes the instant.
            df.setLenient(false);
            try {
                createdAtDate = df.parse(createdAt);
            } catch (ParseException e) {
                timePassed = context.getResources().getString(R.string.just_now);
                return timePassed;
            }

            Date currentDate = new Date();
            Long difference = currentDate.getTime() - createdAtDate.getTime();

            int second = 1000;
            int minute = second * 60;
            int hour = minute * 60;
            int day = hour * 24;

            if (difference < minute) {
                timePassed = (int) Math.floor(difference / second) + context.getResources().getString(R.string.second_abbreviation);
            } else if (difference < 60 * minute) {
                timePassed = (int) Math.floor(difference / minute) + context.getResources().getString(R.string.minute_abbreviation);
            } else if (difference < 24 * hour) {
                timePassed = (int) Math.floor(difference / hour) + context.getResources().getString(R.string.hour_abbreviation);
            } else { // older than one day ago
                SimpleDateFormat df1 = new SimpleDateFormat(TWITTER_AGO_DISPLAY_FORMAT, Locale.ENGLISH);
                df1.setTimeZone(TimeZone.getDefault());
                try {
                    timePassed = df1.format(createdAtDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return timePassed;
    }

    /**
     * Second precision with no zone marker; parseUTC reads it back with DEFAULT_FORMAT, since it
     * has a T between digits and no .SSSZ ending.
     */
    public static String nowUTC() {
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * Today's midnight in the device zone, printed as UTC wall time; in a UTC+2 zone that is the
     * previous day at 22:00:00.
     */
    public static String midnightTodayAsUTC() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);

        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(calendar.getTime());
    }

    /**
     * True only if the candidate parses and is strictly later than the comparison, or if the
     * comparison fails to parse; equal times are not newer.
     */
    public static boolean isNewer(String candidateDate, String comparisonDate) {
        boolean isNewer = true;
        Date candidate = parseUTC(candidateDate);
        if (candidate == null) {
            isNewer = false;
        } else {
            Date comparison = parseUTC(comparisonDate);
            if (comparison != null) {
                if (candidate.compareTo(comparison) <= 0) {
                    isNewer = false;
                }
            }
        }
        return isNewer;
    }

    /**
     * Returns null for null, empty or unparseable text and never throws. Locale.US keeps tweet day
     * and month names in English.
     */
    public static Date parseUTC(String sourceDate) {
        Date outputDate = null;
        if (sourceDate != null && sourceDate.length() != 0) {
            String formatToTry = DEFAULT_FORMAT;
            // A string with a "T" between digits that ends in three-digit milliseconds and "Z" uses
            // ISO_8601; any other such string uses DEFAULT_FORMAT. The rest, e.g. "Tue Sep 10 ...",
            // are tweet timestamps.
            if (sourceDate.matches(".*\\dT\\d.*")) {
                // parse ignores trailing text, so an ending like +02:00, or milliseconds without
                // Z, stays on DEFAULT_FORMAT. That suffix is dropped and the wall time is read as
                // UTC.
                if (sourceDate.trim().matches(".*\\.\\d{3}Z")){
                    formatToTry = ISO_8601;
                }
            } else {
                formatToTry = TWITTER_TIME_FORMAT;
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat(formatToTry, Locale.US);
                // UTC gives the zoneless patterns their zone; a tweet's own offset overrides it.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                outputDate = sdf.parse(sourceDate);
            } catch (Throwable t) {
            }
        }

        return outputDate;
    }
}
