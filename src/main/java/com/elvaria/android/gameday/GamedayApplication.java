/*
 * Application object that sets up process-wide services when the app process starts and holds
 * state shared across screens. onCreate runs the steps in a fixed order: analytics, a three-thread
 * scheduler, the Volley networking layer and a first-launch preference; then it copies environment
 * and version values into the app config manager; then it starts the Urban Airship,
 * Twitter/Fabric, Facebook and comScore SDKs. Screens store and read the selected event, sponsors,
 * colors, sections and social sessions through plain fields, kept in memory only. Per-version
 * "first run" flags live in the default shared preferences, under keys built from a caller's run
 * key plus the installed major.minor version.
 */
package com.elvaria.android.gameday;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.elvaria.android.gameday.model.SchoolColors;
import com.elvaria.android.gameday.model.Sponsors;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.schedule.Tag;
import com.elvaria.android.gameday.old_core.networking.config.AppConfigManager;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GamedayApplication extends SLApplication {
    /**
     * Preference keys shared with other classes; this class itself only writes
     * INITIAL_LAUNCH_FLAG.
     */
    public static final String SHARED_PREFERENCE_HAS_SEEN_WELCOME = "shared_preference_has_seen_welcome";
    public static final String SHARED_PREFERENCE_ENABLE_LOCATION_SERVICES = "shared_preference_enable_location_services";
    public static final String SHARED_PREFERENCE_HAS_REDONE_NOTIFICATIONS = "redo_notifications";
    public static final String INITIAL_LAUNCH_FLAG = "initial_launch_flag";


    /**
     * Public executor with a core pool of three threads, created in onCreate, so it is null before
     * the application is created.
     */
    public ScheduledThreadPoolExecutor scheduler;

    private List<Section> mSectionList;
    private SchoolColors mSchoolColorsList;
    private Sponsors mSponsorList;
    private String mSelectedEventId;

    private String mSelectedScheduleEventId; // ID of the event navigated to from schedule feed

    private Tag mSelectedEventTag;
    private AppSession mTwitterAppSession;
    private String mFacebookToken;
    /**
     * Static, so it can be read without the application instance; onCreate sets it back to true in
     * each new process.
     */
    private static boolean isLandingPage;

    @Override
    public void onCreate() {
        super.onCreate();
        isLandingPage = true;
        AnalyticsUtil.initialize(this);
        scheduler = new ScheduledThreadPoolExecutor(3);
        SLVolley.init(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The contains check means true is written only on the very first launch; a value another
        // class stores later under this key is never overwritten here.
        if(!prefs.contains(INITIAL_LAUNCH_FLAG)) {
            prefs.edit().putBoolean(INITIAL_LAUNCH_FLAG, true).commit();
        }

        // Environment and version properties are pushed into the config manager before the
        // third-party SDKs start.
        initPersistentProperties();
        // A SecurityException during takeOff is caught inside initUrbanAirship, so the Twitter,
        // Facebook and comScore setup still runs.
        initUrbanAirship();
        initTwitterFabric();
        initFacebook();
        initComScore();
    }

    public void initTwitterFabric() {
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(getString(R.string.twitter_fabric_consumer_key),
                        getString(R.string.twitter_fabric_consumer_secret));

        // One Fabric.with call registers all four kits (Twitter, Crashlytics, TweetUi,
        // TweetComposer) against this application.
        Fabric.with(this, new Twitter(authConfig), new Crashlytics(), new TweetUi(), new TweetComposer());
    }

    public void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public void initComScore() {
        // comScore is configured and started only when the is_img_school resource is true;
        // otherwise nothing is reported to it.
        if(getResources().getBoolean(R.bool.is_img_school)) {
            // Name is the prefix resource followed by the upper-cased school code; for example,
            // school code "abc" yields prefix + "ABC".
            String applicationName = getString(R.string.comscore_app_name_prefix) + getString(R.string.school_code).toUpperCase();
            PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                    .publisherId(getString(R.string.comscore_publisher_id_c2)).publisherSecret(getString(R.string.comscore_publisher_secret))
                    .applicationName(applicationName)
                    .build();
            Analytics.getConfiguration().addClient(myPublisherConfig);
            Analytics.start(getApplicationContext());
        }
    }

    public void initPersistentProperties() {
        AppConfigManager appConfigManager = getAppState().getAppConfigManager();

        // When no config manager exists, no persistent properties are set at all.
        if (appConfigManager != null) {
            String environment, environmentSuffix, envChampionshipSuffix;

            //check if preferences are configured for this app
            boolean isPrereleaseEnabled = Boolean.valueOf(getString(R.string.prerelease_enabled));
            if(isPrereleaseEnabled) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                // Each preference falls back to its prerelease default resource when the user has
                // not chosen a value; the keys must match those used when the preferences are
                // saved.
                environment = sharedPref.getString("enironmentPreference", getString(R.string.prerelease_default_environment));
                environmentSuffix = sharedPref.getString("enironmentSuffixPreference", getString(R.string.prerelease_default_env_suffix));
                envChampionshipSuffix = sharedPref.getString("enironmentSuffixChampionshipPreference", getString(R.string.prerelease_default_env_suffix_championship));
            } else {
                environment = getString(R.string.environment);
                environmentSuffix = getString(R.string.environment_suffix);
                envChampionshipSuffix = getString(R.string.environment_suffix_championship);
            }

            appConfigManager.setPersistentProperty("env", environment);

            // Exactly one of the two suffixes is stored under "envSuffix", chosen by the
            // is_championship resource.
            if(!getResources().getBoolean(R.bool.is_championship))
                appConfigManager.setPersistentProperty("envSuffix", environmentSuffix);
            else
                appConfigManager.setPersistentProperty("envSuffix", envChampionshipSuffix);

            appConfigManager.setPersistentProperty("schoolCode", getString(R.string.school_code));
            appConfigManager.setPersistentProperty("appCode", getString(R.string.app_code));

            // With VERSION_NAME "8.10.1", this stores majorVersion "8" and minorVersion "10".
            appConfigManager.setPersistentProperty("majorVersion", getMajorVersion());
            appConfigManager.setPersistentProperty("minorVersion", getMinorVersion());

            appConfigManager.setPersistentProperty("platform", getString(R.string.environment_platform));
            appConfigManager.setPersistentProperty("androidResolution", getString(R.string.android_resolution));
        }
    }

    public String getMajorVersion(){
        // The dot is escaped because split takes a regex; an empty version name splits to one
        // empty string, so both version getters return "".
        String version = BuildConfig.VERSION_NAME, strings[] = version.split("\\.");
        return strings.length>0 ? strings[0] : "";
    }

    public String getMinorVersion(){
        String version = BuildConfig.VERSION_NAME, strings[] = version.split("\\.");
        return strings.length>1 ? strings[1] : "";
    }

    private void initUrbanAirship(){
        // Take off
        AirshipConfigOptions.Builder acob = new AirshipConfigOptions.Builder();
        acob.applyDefaultProperties(this);
        acob.setInProduction(getResources().getBoolean(R.bool.alerts_in_production));
        AirshipConfigOptions aco = acob.build();

        try {
            // If takeOff throws a SecurityException, the method returns before notifications are
            // enabled.
            UAirship.takeOff(this, aco);
        } catch (SecurityException e) {
            return;
        }

        // User notifications are switched on every time takeOff succeeds, which is at each process
        // start.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
    }

    /**
     * Returning true if at least one of the connections is available.
     *
     * @param context
     * @return true if at least one of the connections is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, or no active network, yields false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // A network that is still connecting counts as available.
                return activeNetwork.isConnectedOrConnecting();
            }
        }

        return false;
    }

    /**
     * Checks if this the first run for the latest version of the app
     *
     * @return true iff this is the first run for the latest version of the app
     */
    public boolean isFirstRunForCurrentVersion(String runKey) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // check if the first run has been completed yet.
        boolean isFirstRunComplete = prefs.getBoolean(getVersionKey(runKey), false);
        return !isFirstRunComplete;
    }

    /**
     * Sets first run to complete so it will not be repeated
     */
    public void setRunComplete(String runKey) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();

        // run is complete
        editor.putBoolean(getVersionKey(runKey), true);
        editor.commit();
    }

    /**
     * Returns version key
     *
     * @return e.g. "firstrun5.11"
     */
    public String getVersionKey(String runKey) {
        String versionKey = null;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if ((pInfo != null) && (pInfo.versionName != null)) {
                // get major minor version
                String majorMinorVersion = pInfo.versionName.substring(0, pInfo.versionName.lastIndexOf('.'));
                versionKey = runKey + majorMinorVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return versionKey;
    }


    /**
     * The setters and getters below only hold references in memory; values are lost when the
     * process ends and must be set again.
     */
    public void setSponsorsList(Sponsors sponsorList) {
        mSponsorList = sponsorList;
    }

    public Sponsors getSponsorsList() {
        return mSponsorList;
    }

    public void setSchoolColorsList(SchoolColors schoolColorsList) {
        mSchoolColorsList = schoolColorsList;
    }

    public SchoolColors getSchoolColorsList() {
        return mSchoolColorsList;
    }

    /**
     * Kept separate from mSelectedScheduleEventId, which records the event opened from the
     * schedule feed.
     */
    public void setSelectedEventId(String eventId) {
        mSelectedEventId = eventId;
    }

    public String getSelectedEventId() {
        return mSelectedEventId;
    }

    public void setSelectedScheduleEventId(String eventId) {
        this.mSelectedScheduleEventId = eventId;
    }

    public String getSelectedScheduleEventId() {
        return mSelectedScheduleEventId;
    }

    public Tag getSelectedEventTag() {
        return mSelectedEventTag;
    }

    public void setSelectedEventTag(Tag selectedEventTag) {
        this.mSelectedEventTag = selectedEventTag;
    }

    public void setSectionList(List<Section> sectionList) {
        this.mSectionList = sectionList;
    }

    public List<Section> getSectionList() {
        return mSectionList;
    }

    public void setTwitterAppSession(AppSession twitterAppSession) {
        this.mTwitterAppSession = twitterAppSession;
    }

    public AppSession getTwitterAppSession() {
        return mTwitterAppSession;
    }

    public String getFacebookToken() {
        return mFacebookToken;
    }

    public void setFacebookToken(String mFacebookToken) {
        this.mFacebookToken = mFacebookToken;
    }

    /**
     * Static, matching the field, so any class can read or change it without the application
     * instance.
     */
    public static void setIsLandingPage(boolean isLandingPage) {
        GamedayApplication.isLandingPage = isLandingPage;
    }

    public static boolean isLandingPage() {
        return isLandingPage;
    }
}
