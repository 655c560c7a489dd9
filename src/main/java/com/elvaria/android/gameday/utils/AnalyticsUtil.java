/*
 * Sends analytics hits through one static Google Analytics tracker that initialize builds from the
 * application; every send method uses that tracker directly, so initialize must run first. Events
 * carry a category, an action and an optional label. When the category is the screen-views
 * category, the action is fixed to "View" and the passed string becomes the tracker's screen name
 * instead. Page screen views add an app-launch or user-navigation suffix based on the
 * application's landing-page flag, and sending any screen view clears that flag. buildLabel and
 * buildExtraAnalyticsDataForEvent compose label text joined with " : ".
 */
package com.elvaria.android.gameday.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.model.TabSection;
import com.elvaria.android.gameday.old_core.model.schedule.Event;

import java.text.SimpleDateFormat;

public class AnalyticsUtil {
    /**
     * Stored by initialize and handed out by getApp; null until initialize runs.
     */
    private static Application app;
    /**
     * Created in initialize and used by every send method; those methods do not check it for null.
     */
    private static Tracker tracker;

    /**
     * Category values for events; only CATEGORY_SCREEN changes behaviour, because the send methods
     * compare against it to route a hit as a screen view.
     */
    public static final String CATEGORY_SCREEN = "Screen Views";
    public static final String CATEGORY_SPORT_SELECTOR = "Sport Selector";
    public static final String CATEGORY_SETTINGS = "Settings";
    public static final String CATEGORY_STREAM = "Stream";
    public static final String CATEGORY_SCHEDULES = "Schedules";
    public static final String CATEGORY_GAME_CENTER = "Game Center";
    public static final String CATEGORY_MEDIA = "Media";
    public static final String CATEGORY_CFP_GAME_SELECTOR = "Game Selector";
    public static final String CATEGORY_MORE = "More Section";
    public static final String CATEGORY_SPONSOR = "Sponsor";
    public static final String CATEGORY_SCHEDULE_DETAIL = "Schedule Detail View";
    public static final String CATEGORY_FAN_GUIDE = "Fan Guide";
    public static final String CATEGORY_LIVE_AUDIO = "Live Audio";

    /**
     * Screen names; sendAnalyticScreenViewForPage adds APP_LAUNCH or USER_NAVIGATION, so
     * SCREEN_STREAM becomes "Stream - App Launch" or "Stream - User Navigation".
     */
    public static final String SCREEN_SCHEDULES = "Schedules";
    public static final String SCREEN_MEDIA = "Media";
    public static final String SCREEN_STREAM = "Stream";
    public static final String SCREEN_GAME_CENTER = "Game Center";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_ALERTS_APP_LAUNCH = "Notifications - App Launch";
    public static final String SCREEN_ALERTS_USER_NAVIGATION = "Notifications - User Navigation";
    public static final String SCREEN_MAP = "Map";
    public static final String SCREEN_MORE = "More";
    public static final String SCREEN_FAN_GUIDE = "Fan Guide";
    public static final String SCREEN_LIVE_AUDIO = "Live Audio";

    public static final String RANKINGS = "Rankings";

    public static final String ACTION_VIEW = "View";
    public static final String ACTION_CLICK = "Tap";
    public static final String ACTION_SELECTED_TAB = "Selected Tab";
    public static final String ACTION_SELECTED_ITEM = "Selected Item";
    public static final String ACTION_TOGGLE_FILTER_ON = "Toggle Filter ON";
    public static final String ACTION_TOGGLE_FILTER_OFF = "Toggle Filter OFF";
    public static final String ACTION_SELECTED_SPORT = "Selected Sport";
    public static final String ACTION_DETAIL_VIEW = "Detail View";
    public static final String ACTION_MANUAL_CONTENT_REFRESH = "Manual Content Refresh";
    public static final String ACTION_LOADED_MORE_CONTENT = "Loaded More Content";
    public static final String ACTION_PLAY = "Play";
    public static final String ACTION_PAUSE = "Pause";
    public static final String ACTION_STOP = "Stop";
    public static final String ACTION_VIDEO_PLAY = "VideoPlay";
    public static final String ACTION_AUDIO_PLAY = "AudioPlay";
    public static final String ACTION_VIDEO_DURATION = "VideoDuration";
    public static final String ACTION_AUDIO_DURATION = "AudioDuration";
    public static final String ACTION_PLAY_TIME = "Play Time";
    public static final String ACTION_SHARED_POST = "Shared Post";
    public static final String ACTION_SAVED_IMAGE = "Saved Image";
    public static final String ACTION_SELECTED_POST = "Selected Post";
    public static final String ACTION_CFP_GAME_SELECTED = "Game Selected";
    public static final String ACTION_COMPOSE = "Compose";

    public static final String LOCATION_STREAM_NAV_BAR = "Stream - Nav Bar";
    public static final String LOCATION_SCHEDULES_NAV_BAR = "Schedules - Nav Bar";
    public static final String LOCATION_MAP_NAV_BAR = "Map - Nav Bar";
    public static final String LOCATION_SPORT_SELECTOR = "Sport Selector";
    public static final String LOCATION_NAV_BAR = "Nav Bar";
    public static final String LOCATION_GAME_CENTER_ARTICLE = "Game Center - Article";
    public static final String LOCATION_GAME_CENTER_SCOREBOARD = "Game Center - Scoreboard";
    public static final String LOCATION_GAME_CENTER_TEAM_STATS = "Game Center - Team Stats";
    public static final String LOCATION_SPLASH_SCREEN = "Splash Screen";
    public static final String LOCATION_SCHEDULES = "Schedules";
    public static final String LOCATION_STREAM = "Stream";
    public static final String LOCATION_NOTIFICATION = "Notification";
    public static final String LOCATION_EXPAPP = "Experience";
    public static final String LOCATION_LIVE_AUDIO = "Live Audio";
    public static final String LOCATION_LIVE_AUDIO_SCOREBOARD = "Live Audio - Scoreboard";
    public static final String LOCATION_EXTERNAL_MEDIA_CONTROLLER = "External Media Controller";

    /**
     * Both suffixes begin with " - " so they can be appended straight to a screen name, as
     * RANKINGS_APP_LAUNCH gives "Rankings - App Launch".
     */
    public static final String APP_LAUNCH = " - App Launch";
    public static final String USER_NAVIGATION = " - User Navigation";
    public static final String RANKINGS_APP_LAUNCH = RANKINGS + APP_LAUNCH;

    /**
     * Sets up the tracker from the R.xml.app_tracker configuration and names the app after
     * R.string.app_name. The final screen-view hit is marked as a new session, so opening the app
     * starts a fresh session.
     */
    public static void initialize(Application application) {
        app = application;
        tracker = GoogleAnalytics.getInstance(application).
                newTracker(R.xml.app_tracker);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.setAppId(application.getString(R.string.app_name));

        // set user open app.
        tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
    }

    /**
     * Checks actionOrScreen before category; category is rejected when null or empty. The label is
     * attached only when non-empty. For example ("Settings", "Tap", null) sends category Settings
     * with action Tap, while ("Screen Views", "Map", null) sends action "View" and sets the screen
     * name to "Map".
     */
    public static void sendAnalyticsEvent (@NonNull String category, @NonNull String actionOrScreen, @Nullable String label) {
        if (actionOrScreen.isEmpty()) {
            throw new IllegalArgumentException("Parameter 'actionOrScreen' may not be null or empty");
        }
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Parameter 'category' may not be null or empty");
        }

        HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();
        hit.setCategory(category);
        if (!TextUtils.isEmpty(label)) {
            hit.setLabel(label);
        }

        if (category.equals(AnalyticsUtil.CATEGORY_SCREEN)) {
            // screen view event
            hit.setAction(AnalyticsUtil.ACTION_VIEW);
            // The screen name is stored on the tracker itself, so hits sent after this one also
            // carry it until another screen view replaces it.
            tracker.setScreenName(actionOrScreen);
        } else {
            hit.setAction(actionOrScreen);
        }

        tracker.send(hit.build());
        Log.i("AnalyticsUtil", "Category = " + category + ", Action or Screen = " + actionOrScreen +
                (!TextUtils.isEmpty(label)? ", Label = " + label: ""));
    }

    /**
     * Returns without sending when the send_analytics resource is false; only this method checks
     * that flag. Pages missing from the switch leave screen empty, so nothing is sent for them.
     * MEDIA and MEDIA_LIVE both report as "Media". For example, SOCIAL_STREAM while the
     * landing-page flag is set gives "Stream - App Launch".
     */
    public static void sendAnalyticScreenViewForPage (@NonNull Context context, @NonNull TabSection.Page page) {
        // filter the valid page type and send proper screen names to Analytics.
        if (!context.getResources().getBoolean(R.bool.send_analytics)) return;

        String screen = "";
        switch (page) {
            case SOCIAL_STREAM:
                screen = AnalyticsUtil.SCREEN_STREAM;
                break;
            case RANKINGS:
                screen = AnalyticsUtil.RANKINGS;
                break;
            case GAME_CENTER:
                screen = AnalyticsUtil.SCREEN_GAME_CENTER;
                break;
            case SCHEDULES:
                screen = AnalyticsUtil.SCREEN_SCHEDULES;
                break;
            case MEDIA:
            case MEDIA_LIVE:
                screen = AnalyticsUtil.SCREEN_MEDIA;
                break;
            case MORE:
                screen = AnalyticsUtil.SCREEN_MORE;
                break;
        }
        if (screen.length() > 0) {
            // The flag is read here before sendAnalyticsScreenView clears it, so the suffix
            // reflects the state from before this view.
            if (GamedayApplication.isLandingPage()) {
                screen += AnalyticsUtil.APP_LAUNCH;
            } else {
                screen += AnalyticsUtil.USER_NAVIGATION;
            }
            sendAnalyticsScreenView(screen, null);
        }
    }

    /**
     * Joins the description with " - ", so ("Map", "Detail") gives "Map - Detail", then sends it
     * through sendAnalyticsEvent with CATEGORY_SCREEN. That makes the action "View", the label
     * empty and the text the tracker's screen name.
     */
    public static void sendAnalyticsScreenView (@NonNull String screenName, @Nullable String description) {
        String screenLabel = screenName;
        if (!TextUtils.isEmpty(description))
            screenLabel += " - " + description;

        // Cleared on every screen view, including ones not sent through
        // sendAnalyticScreenViewForPage, so later page views get the user-navigation suffix.
        GamedayApplication.setIsLandingPage(false);
        String category = AnalyticsUtil.CATEGORY_SCREEN;

        AnalyticsUtil.sendAnalyticsEvent(category, screenLabel, null);
    }

    /**
     * Each present part is added with separators and empty parts are skipped. ("Football",
     * "Stream", "Promo") gives " - Football : Stream : Promo", ("Football", null, null) gives " -
     * Football : ", and all null gives "".
     */
    public static String buildLabel (@Nullable String sport, @Nullable String appLocation, @Nullable String sponsorOrExtraData) {
        StringBuilder label = new StringBuilder();
        if (!(TextUtils.isEmpty(sport))) {
            label.append(" - ");
            label.append(sport);
            label.append(" : ");
        }
        if (!(TextUtils.isEmpty(appLocation))) {
            label.append(appLocation);
            label.append(" : ");
        }
        if (!(TextUtils.isEmpty(sponsorOrExtraData))) {
            label.append(sponsorOrExtraData);
        }
        return label.toString();
    }

    /**
     * The result always starts with " : ", then the date as yyyy-MM-dd followed by " : ". When
     * date formatting throws, the error is logged and the date part is left out. Head-to-head
     * events with at least one participant add "away vs home : id", and all other events add "name
     * : id". For example, id 42 with "AW" and "HM" gives " : <date> : AW vs HM : 42".
     */
    public static String buildExtraAnalyticsDataForEvent(@NonNull Event event, @Nullable String awayTeamAbbreviation, @Nullable String homeTeamAbbreviation) {
        StringBuilder extraData = new StringBuilder(" : ");
        try {
            // Built per call, so it uses the device's default locale and time zone each time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            extraData.append(sdf.format(event.getEventDate()));
            extraData.append(" : ");
        } catch (Exception e) {
            Log.e("AnalyticsUtil", e.getMessage(), e);
        }

        if (event.isHeadToHead() && event.getParticipants().size() > 0) {
            extraData.append(awayTeamAbbreviation);
            extraData.append(" vs ");
            extraData.append(homeTeamAbbreviation);
            extraData.append(" : ");
            extraData.append(event.getId());
        } else {
            extraData.append(event.getName());
            extraData.append(" : ");
            extraData.append(event.getId());
        }
        return extraData.toString();
    }

    public static Application getApp() {
        return app;
    }

    /**
     * Same validation and routing as sendAnalyticsEvent, plus a numeric value set on the hit. The
     * value is attached for screen-view hits as well.
     */
    public static void sendAnalyticsEventWithValue (@NonNull String category, @NonNull String actionOrScreen, @Nullable String label, @Nullable long eventValue) {
        if (actionOrScreen.isEmpty()) {
            throw new IllegalArgumentException("Parameter 'actionOrScreen' may not be null or empty");
        }
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Parameter 'category' may not be null or empty");
        }

        HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();
        hit.setCategory(category);
        if (!TextUtils.isEmpty(label)) {
            hit.setLabel(label);
        }

        if (category.equals(AnalyticsUtil.CATEGORY_SCREEN)) {
            // screen view event
            hit.setAction(AnalyticsUtil.ACTION_VIEW);
            tracker.setScreenName(actionOrScreen);
        } else {
            hit.setAction(actionOrScreen);
        }
        hit.setValue(eventValue);
        tracker.send(hit.build());
        Log.i("AnalyticsUtil", "Category = " + category + ", Action or Screen = " + actionOrScreen +
                (!TextUtils.isEmpty(label)? ", Label = " + label: ""));
    }
}
