/*
 * Creates the push-alert checkboxes for the settings screen and keeps the push service's tag set
 * in step with them. createAlertsPreferences adds a breaking-news checkbox and then one category
 * per alertable sport, keying each checkbox with a string from the static tag builders below. The
 * same helper instance listens to every checkbox it creates. On a toggle, onPreferenceChange adds
 * or removes that key in the UAirship push tags, so a preference key and its push tag are the same
 * string. AlertUtils uses the same builders to seed default keys.
 */
package com.elvaria.android.gameday.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertsPreferenceHelper implements Preference.OnPreferenceChangeListener {

    private static final String TAG = AlertsPreferenceHelper.class.getSimpleName();

    /**
     * Add separate Preferences programmatically
     *
     * @param root  The root preferences screen {@link PreferenceScreen}
     * @param sports The sports for this league {@link Sport}
     */
    public void createAlertsPreferences(Context context, PreferenceScreen root, List<Sport> sports) {
        // Nothing is added, not even the breaking-news box, when the list is null or empty or when
        // root or context is missing.
        if (sports != null && !sports.isEmpty() && root != null && context != null) {
            CheckBoxPreference breakingNewsAlertCheckboxPref;
            breakingNewsAlertCheckboxPref = new CheckBoxPreference(context);
            breakingNewsAlertCheckboxPref.setKey(AlertsPreferenceHelper.getBreakingNewsAlertsTag(context, "CUSTOMALERT"));
            breakingNewsAlertCheckboxPref.setTitle(R.string.settings_gameday_breaking_news_alert);
            breakingNewsAlertCheckboxPref.setOnPreferenceChangeListener(this);
            root.addPreference(breakingNewsAlertCheckboxPref);

            for (Sport sport : sports) {
                if (sport.isAlertable() && !TextUtils.isEmpty(sport.getSportCode())) {
                    PreferenceCategory inlinePrefCat = new PreferenceCategory(context);
                    // sports.size() counts every sport, alertable or not, so categories are titled
                    // whenever the list holds more than one entry; with exactly one entry the
                    // header is swapped for an empty layout.
                    if (sports.size() > 1) {
                        inlinePrefCat.setTitle(sport.getSportName());
                    } else {
                        inlinePrefCat.setLayoutResource(R.layout.view_empty);
                    }
                    // The category goes into root before its children, so it is already attached
                    // to the screen's preference manager when they are added.
                    root.addPreference(inlinePrefCat);
                    // The rankings key is a fixed string, so in championship builds every category
                    // gets a checkbox sharing the same key and state.
                    if (context.getResources().getBoolean(R.bool.is_championship)) {
                        CheckBoxPreference gamedayRankingsCheckboxPref = new CheckBoxPreference(context);
                        gamedayRankingsCheckboxPref.setKey("all|all|CustomEvent|RANKINGS");
                        gamedayRankingsCheckboxPref.setTitle(R.string.settings_gameday_rankings_updates_alert);
                        gamedayRankingsCheckboxPref.setOnPreferenceChangeListener(this);
                        inlinePrefCat.addPreference(gamedayRankingsCheckboxPref);
                    }
                    CheckBoxPreference gamedayAlertCheckboxPref = new CheckBoxPreference(context);
                    gamedayAlertCheckboxPref.setKey(AlertsPreferenceHelper.getEventAlertsTag(context,
                            sport.getSportCode(), "CUSTOMALERT"));
                    gamedayAlertCheckboxPref.setTitle(R.string.settings_gameday_alert);
                    gamedayAlertCheckboxPref.setOnPreferenceChangeListener(this);
                    inlinePrefCat.addPreference(gamedayAlertCheckboxPref);
                    // Media, start and final boxes appear only for sports with auto alerts, and
                    // the media box also needs a media section in the app config.
                    if (sport.supportsAutoAlerts()) {
                        if (hasAudio(sport, context)) {
                            CheckBoxPreference gamedayLiveMediaCheckboxPref = new CheckBoxPreference(context);
                            gamedayLiveMediaCheckboxPref.setKey(getSportsMediaEventTag(context, sport.getSportCode(), "BROADCASTING"));
                            gamedayLiveMediaCheckboxPref.setTitle(R.string.settings_gameday_live_media_start_alert);
                            gamedayLiveMediaCheckboxPref.setOnPreferenceChangeListener(this);
                            inlinePrefCat.addPreference(gamedayLiveMediaCheckboxPref);
                        }
                        CheckBoxPreference startCheckboxPref = new CheckBoxPreference(context);
                        startCheckboxPref.setKey(getSportsEventAlertTag(context, sport.getSportCode(), "IN_PROGRESS"));
                        startCheckboxPref.setTitle(R.string.settings_game_start_alert);
                        startCheckboxPref.setOnPreferenceChangeListener(this);
                        inlinePrefCat.addPreference(startCheckboxPref);

                        CheckBoxPreference endCheckboxPref = new CheckBoxPreference(context);
                        endCheckboxPref.setKey(getSportsEventAlertTag(context, sport.getSportCode(), "FINAL"));
                        endCheckboxPref.setTitle(R.string.settings_game_final_alert);
                        endCheckboxPref.setOnPreferenceChangeListener(this);
                        inlinePrefCat.addPreference(endCheckboxPref);

                    }
                }
            }
        }
    }

    /**
     * Returns true when any section configured for the sport has the id "media", compared ignoring
     * case; the loop scans every section rather than stopping at the first match. A sport without
     * its own section entry is checked against the default sections.
     */
    public static Boolean hasAudio(Sport sport, Context context){

        List<Section> sectionList = new ArrayList<>(AlertsPreferenceHelper.getSectionsForSportCode(
                sport.getSportCode(), context.getApplicationContext()));
        Boolean hasAudio = false;
        for (int i =0; i<sectionList.size();i++){
            if (sectionList.get(i).getId().equalsIgnoreCase("media")){
                hasAudio = true;
            }
        }
        return hasAudio;
    }

    /**
     * Looks up the app config's section map by sport code. An empty or null code is treated as
     * "all", and a code with no entry or a null entry falls back to the "default" list. For
     * example, code "x" with only keys "all" and "default" returns the "default" list. The context
     * is cast straight to GamedayApplication.
     */
    public static List<Section> getSectionsForSportCode(String sportCode, Context context) {
        Map<String, List<Section>> sectionMap = new HashMap<String, List<Section>>(
                ((GamedayApplication)context).getAppState().getAppConfig().getSections());
        if (TextUtils.isEmpty(sportCode) ){
            sportCode = "all";
        }
        return (sectionMap.get(sportCode) == null) ? sectionMap.get("default") :
                sectionMap.get(sportCode);
    }

    /**
     * Adds the checkbox key to the push tags when the new value is true and removes it when false;
     * the contains checks skip redundant edits, but the whole set is written back either way.
     * Returning true lets the framework store the checkbox value under that key, which AlertUtils
     * later checks.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        CheckBoxPreference pref = (CheckBoxPreference) preference;

        Set<String> tags = UAirship.shared().getPushManager().getTags();
        if (tags == null) {
            tags = new HashSet<>();
        }

        // newValue is parsed from its string form, so only a case-insensitive "true" counts as
        // checked.
        if (Boolean.parseBoolean(newValue.toString()) && !tags.contains(pref.getKey())) {
            tags.add(pref.getKey());
        } else if (!Boolean.parseBoolean(newValue.toString()) && tags.contains(pref.getKey())) {
            tags.remove(pref.getKey());
        }

        UAirship.shared().getPushManager().setTags(tags);

        return true;
    }

    /**
     * With both boolean flags false, the school format is filled with school code, sport code and
     * type. If either flag is true, the championship format gets sport code and type only. The
     * three builders below follow the same rule with their own resources.
     */
    public static String getSportsEventAlertTag(Context context, String sportCode, String type) {
        if (!context.getResources().getBoolean(R.bool.is_championship) &&
                !context.getResources().getBoolean(R.bool.is_conference_championship)) {
            return String.format(context.getString(R.string.settings_gameday_event_alert_tag),
                    context.getString(R.string.school_code), sportCode, type);
        } else {
            //Championship filtering
            return String.format(context.getString(R.string.settings_gameday_championship_event_alert_tag),
                    sportCode, type);
        }
    }

    public static String getEventAlertsTag(Context context, String sportCode, String type) {
        if (!context.getResources().getBoolean(R.bool.is_championship) &&
                !context.getResources().getBoolean(R.bool.is_conference_championship)) {
            return String.format(context.getString(R.string.settings_gameday_event_alerts_key),
                    context.getString(R.string.school_code), sportCode, type);
        } else {
            //Championship filtering
            return String.format(context.getString(R.string.settings_gameday_championship_event_alerts_key),
                    sportCode, type);
        }
    }

    /**
     * Reuses the event-alerts formats, placing the breaking-news key resource where a sport code
     * would go.
     */
    public static String getBreakingNewsAlertsTag(Context context, String type) {
        if (!context.getResources().getBoolean(R.bool.is_championship) &&
                !context.getResources().getBoolean(R.bool.is_conference_championship)) {
            return String.format(context.getString(R.string.settings_gameday_event_alerts_key),
                    context.getString(R.string.school_code), context.getString(R.string.settings_gameday_breaking_news_alerts_key), type);
        } else {
            //Championship filtering
            return String.format(context.getString(R.string.settings_gameday_championship_event_alerts_key),
                    context.getString(R.string.settings_gameday_breaking_news_alerts_key), type);
        }
    }

    public static String getSportsMediaEventTag(Context context, String sportCode, String type){
        if (!context.getResources().getBoolean(R.bool.is_championship) &&
                !context.getResources().getBoolean(R.bool.is_conference_championship)) {
            return String.format(context.getString(R.string.settings_gameday_live_media_start_key),
                    context.getString(R.string.school_code) , sportCode, type);
        } else {
            //Championship filtering
            return String.format(context.getString(R.string.settings_gameday_championship_live_media_start_key),
                    sportCode, type);
        }
    }
}
