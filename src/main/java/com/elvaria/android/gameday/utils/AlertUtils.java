/*
 * Seeds default push alerts: for each alert key that SharedPreferences does not yet hold, it
 * stores true and adds the key as a push tag, then writes the tag set back once. Keys come from
 * AlertsPreferenceHelper's builders, so they match the settings checkboxes, and a stored value,
 * true or false, is never overwritten.
 */
package com.elvaria.android.gameday.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.settings.AlertsPreferenceHelper;
import com.urbanairship.UAirship;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlertUtils {

    public static void setDefaultAlerts(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The context is cast directly to MainActivity to reach the app state.
        List<Sport> sportList = ((MainActivity) context).getAppState().getSports();

        Set<String> tags = UAirship.shared().getPushManager().getTags();
        if (tags == null) {
            tags = new HashSet<String>();
        }

        String prefKey = AlertsPreferenceHelper.getBreakingNewsAlertsTag(context, "CUSTOMALERT");
        if (!pref.contains(prefKey)) {
            pref.edit().putBoolean(prefKey, true).commit();
            tags.add(prefKey);
        }

        // Unlike the settings screen, this loop does not filter on isAlertable or empty sport
        // codes.
        if (sportList != null) {
            for (Sport sport : sportList) {
                if (context.getResources().getBoolean(R.bool.is_championship)) {
                    // The rankings key is fixed, so only the first sport writes it; later sports
                    // find it already present.
                    prefKey = "all|all|CustomEvent|RANKINGS";
                    if (!pref.contains(prefKey)) {
                        pref.edit().putBoolean(prefKey, true).commit();
                        tags.add(prefKey);
                    }
                }
                // General event alerts
                prefKey = AlertsPreferenceHelper.getEventAlertsTag(context, sport.getSportCode(), "CUSTOMALERT");
                if (!pref.contains(prefKey)) {
                    pref.edit().putBoolean(prefKey, true).commit();
                    tags.add(prefKey);
                }

                // Game status alerts are enabled by default only for selected sports
                if (shouldSelectAlert(sport)) {
                    // The media default needs auto alerts and a media section, the same conditions
                    // the settings screen uses to show that box.
                    if (sport.supportsAutoAlerts() && AlertsPreferenceHelper.hasAudio(sport, context)) {
                        prefKey = AlertsPreferenceHelper.getSportsMediaEventTag(context, sport.getSportCode(), "BROADCASTING");
                        if (!pref.contains(prefKey)) {
                            pref.edit().putBoolean(prefKey, true).commit();
                            tags.add(prefKey);
                        }
                    }

                    prefKey = AlertsPreferenceHelper.getSportsEventAlertTag(context, sport.getSportCode(), "IN_PROGRESS");
                    if (!pref.contains(prefKey)) {
                        pref.edit().putBoolean(prefKey, true).commit();
                        tags.add(prefKey);
                    }

                    prefKey = AlertsPreferenceHelper.getSportsEventAlertTag(context, sport.getSportCode(), "FINAL");
                    if (!pref.contains(prefKey)) {
                        pref.edit().putBoolean(prefKey, true).commit();
                        tags.add(prefKey);
                    }
                }

            }
        }

        // Tags are pushed once after every key is handled; each commit above has already written
        // its value synchronously.
        UAirship.shared().getPushManager().setTags(tags);
    }

    /**
     * True when the sport code equals either listed code ignoring case, so "M-FOOTBL" also
     * matches.
     */
    private static boolean shouldSelectAlert(Sport sport){
        List<String> sportList = Arrays.asList("m-footbl", "m-baskbl");
        boolean shouldSelect = false;
        for (String sportString : sportList) {
            if (sport.getSportCode().equalsIgnoreCase(sportString)){
                shouldSelect = true;
            }
        }
        return shouldSelect;
    }

}
