/*
 * Shows a splash screen while two config files are fetched and merged, then opens MainActivity
 * once config is in memory, stats are parsed, a three-tick timer has finished and the splash video
 * has ended or failed. onCreate sends GET requests for the CMS and engineering configs. When both
 * have arrived, parseConfigFiles merges and parses them and requests the stats descriptor, whose
 * response completes the data side. onResume drives the timer, after which checkConfigReady either
 * polls until the title and the sponsor and logo images are cached (while WAIT_FOR_SPLASH is true)
 * or goes straight to the readiness check. The video's prepare callback clears WAIT_FOR_SPLASH, so
 * later launches play the video at once from the texts kept in default SharedPreferences and the
 * PNGs kept in the app's external files directory.
 */
package com.elvaria.android.gameday.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.network.NetworkResponseListener;
import com.elvaria.android.gameday.network.SLVolleyAdapter;
import com.elvaria.android.gameday.old_core.application.SLActivity;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.utils.ConfigResponseParserAppConfig;
import com.elvaria.android.gameday.utils.ConfigResponseParserSportsList;
import com.elvaria.android.gameday.utils.ConfigResponseParserStatsDescriptor;
import com.elvaria.android.gameday.utils.ConfigUtils;
import com.elvaria.android.gameday.utils.MetaData;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.elvaria.android.gameday.view.SplashVideoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class SplashActivity extends SLActivity implements NetworkResponseListener
{
    /**
     * Preference key that resetShouldBypassIntroPreference sets back to false.
     */
    public static final String KEY_PREFERENCE_BYPASS_SPLASH_VIDEO = "should_bypass_splash_video";
    /**
     * Read with a default of true, so a fresh install waits for the splash assets. The video's
     * prepare callback writes false; after that, onResume plays the video straight away, and the
     * image targets write their files after a 1000 ms delay instead of on a new thread.
     */
    public static final String WAIT_FOR_SPLASH = "wait_for_splash";
    /**
     * Bundle key that carries mTimerCount across recreation, so a restored splash continues
     * counting from the saved tick.
     */
    private static final String EXTRA_TIMER_COUNT = "extra_timer_count";
    /**
     * With TIMER_LENGTH of 1000 ms, the timer counts three ticks before it is complete, so the
     * splash stays up for roughly 3 s of resumed time at least.
     */
    private static final int MAX_TIMER_COUNT = 3;
    private static final int TIMER_LENGTH = 1000;
    /**
     * Call identifiers passed with each request and handed back to onNetworkResponseReceived to
     * tell the three responses apart.
     */
    private static final String CMS_CONFIG_IDENTIFIER = "cms_config_listener";
    private static final String ENG_CONFIG_IDENTIFIER = "eng_config_listener";
    private static final String STATS_IDENTIFIER = "stats_listener";
    /**
     * Preference keys for the title and subtitle stored by setSplashText and shown by
     * playSplashVideo.
     */
    private static final String SPLASH_TITLE_KEY = "splash_title_key";
    private static final String SPLASH_SUB_TITLE_KEY = "splash_sub_title_key";
    /**
     * Set true when an image target finishes, whether its bitmap loaded or failed, and the asset
     * poll treats a set flag as that image being settled. This class only writes true to these
     * keys, so a flag set in one launch is still set in later ones.
     */
    private static final String SPLASH_LOGO_IMAGE_CALLBACK_KEY = "splash_logo_image_callback_key";
    private static final String SPLASH_SPONSOR_IMAGE_CALLBACK_KEY = "splash_sponsor_image_callback_key";
    /**
     * When this key is absent the video plays muted; see the prepare listener.
     */
    private static final String SPLASH_AUDIO_ON = "splash_audio_on";

    /**
     * Becomes true after MAX_TIMER_COUNT ticks and is one of the four conditions that
     * validateSplashScreen checks.
     */
    private boolean mTimerComplete = false;
    /**
     * Set in onPause and cleared in onResume. A timer tick that fires while it is set does
     * nothing, and validateSplashScreen does not re-post.
     */
    private boolean mTimerShouldNotRun = false;
    private int mTimerCount = 0;
    /**
     * Set by the video's completion or error listener.
     */
    private Boolean mVideoComplete = false;
    /**
     * Created on the main thread when the activity is constructed. The timer, the asset poll and
     * the readiness check all post here, so onDestroy can drop them in one call.
     */
    private Handler mHandler = new Handler();
    /**
     * The one pending readiness check. Each validateSplashScreen call replaces it, so the callers
     * never run loops side by side.
     */
    private final Runnable mValidateSplashScreen = new Runnable() {
        @Override public void run () { validateSplashScreen() ; }
    };

    private String mExtraSportCode = null; // selected sport code
    private String mExtraSection = null; // Tab section to go to

    /**
     * Passed with every request, so all three responses arrive in onNetworkResponseReceived.
     */
    private NetworkResponseListener networkListener = this;
    /**
     * Raw config bodies are held until both have arrived, because the merge in parseConfigFiles
     * needs both.
     */
    private String mCmsResponse;
    private String mEngResponse;

    /**
     * mConfigLoaded is set by the CMS response, mSportsLoaded by the engineering response and
     * mStatsLoaded by the stats response.
     */
    private boolean mSportsLoaded = false;
    private boolean mConfigLoaded = false;
    private boolean mStatsLoaded = false;

    private RelativeLayout mSplashContentContainerView;
    private ImageView mSplashSponsorImageView;
    private ImageView mSplashLogoImageView;
    private TextView mHashTag;
    private ProgressBar mLoadingSpinner;

    /**
     * Limits the logo to one Picasso request per activity instance.
     */
    private boolean mSplashLogoImageRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the tick count saved in onSaveInstanceState. For example, a splash recreated
        // after two ticks needs only one more tick to reach MAX_TIMER_COUNT.
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TIMER_COUNT))
            mTimerCount = savedInstanceState.getInt(EXTRA_TIMER_COUNT);

        // Setup content View
        setContentView(R.layout.activity_splash);

        // Mark the landing page
        GamedayApplication.setIsLandingPage(true);

        // Splash content stays hidden until the video is prepared
        mSplashContentContainerView = (RelativeLayout) findViewById(R.id.splash_content_container);
        mSplashContentContainerView.setVisibility(View.INVISIBLE);

        // Views from xml
        mHashTag = (TextView) findViewById(R.id.splash_hash_tag);
        mLoadingSpinner = (ProgressBar) findViewById(R.id.splash_loading_spinner);
        mSplashSponsorImageView = (ImageView) findViewById(R.id.splash_sponsor_image);
        mSplashLogoImageView = (ImageView) findViewById(R.id.splash_logo_image);

        // Initial load state
        mSplashSponsorImageHasLoaded = false;
        // These Boolean fields are declared without initial values, so they are set here before
        // any callback or poll unboxes them.
        mSplashLogoImageHasLoaded = false;
        mSplashSponsorImageUrlMetadataIsMissing = false;
        mSplashLogoImageUrlMetadataIsMissing = false;

        // Kept in a field because Picasso holds Target objects only weakly, and a target with no
        // other reference could be collected before its bitmap is delivered.
        mSplashSponsorFileTarget = new Target() {

            // The preferences are fetched once, when the target is created, and reused by the
            // failure callback and the wait check.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;

            @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from) {

                // Records that this instance received a bitmap; the asset poll re-requests the
                // image until this is true and the file exists.
                mSplashSponsorImageHasLoaded = true ;
                final boolean wait = preferences.getBoolean(WAIT_FOR_SPLASH, true) ;

                // On the waiting launch the work runs on a new thread. Otherwise it is posted with
                // a 1000 ms delay to a Handler made here, so it runs on the main thread, where
                // Picasso delivers target callbacks.
                if(wait) {
                    new Thread( new Runnable () {
                        @Override public void run () {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
                            // Commits the settled flag first, then compresses the bitmap as PNG
                            // into splash_sponsor.png. The quality of 75 is ignored because PNG is
                            // lossless.
                            preferences.edit().putBoolean(SPLASH_SPONSOR_IMAGE_CALLBACK_KEY, true).commit();

                            File file = new File (getApplicationContext().getExternalFilesDir(null) + "/splash_sponsor" + ".png") ;
                            try {
                                file.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                                ostream.close();
                            }
                            catch (Exception e) {
                                // A write failure is only printed; the settled flag is already
                                // committed, so the poll does not wait on the file.
                                e.printStackTrace();
                            }
                        }
                    } ).start() ;
                } else {
                    new Handler().postDelayed(
                            new Runnable () {
                                @Override public void run () {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
                                    preferences.edit().putBoolean(SPLASH_SPONSOR_IMAGE_CALLBACK_KEY, true).commit();

                                    File file = new File (getApplicationContext().getExternalFilesDir(null) + "/splash_sponsor" + ".png") ;
                                    try {
                                        file.createNewFile();
                                        FileOutputStream ostream = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                                        ostream.close();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                }
            }

            @Override public void onPrepareLoad (Drawable placeHolderDrawable) {}

            // A failed load still sets the settled flag, so a bad URL does not hold up the asset
            // poll. mSplashSponsorImageHasLoaded stays false, so the poll may request the image
            // again before it ends.
            @Override public void onBitmapFailed (Drawable errorDrawable) {
                preferences.edit().putBoolean(SPLASH_SPONSOR_IMAGE_CALLBACK_KEY, true).commit();
            }
        };

        // Mirrors the sponsor target; only the loaded field, the preference key
        // SPLASH_LOGO_IMAGE_CALLBACK_KEY and the file splash_logo.png differ.
        mSplashLogoFileTarget = new Target() {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;

            @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from) {

                mSplashLogoImageHasLoaded = true ;
                final boolean wait = preferences.getBoolean(WAIT_FOR_SPLASH, true) ;

                if(wait) {
                    new Thread( new Runnable () {
                        @Override public void run () {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
                            preferences.edit().putBoolean(SPLASH_LOGO_IMAGE_CALLBACK_KEY, true).commit();

                            File file = new File (getApplicationContext().getExternalFilesDir(null) + "/splash_logo" + ".png") ;
                            try {
                                file.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                                ostream.close();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } ).start() ;
                } else {
                    new Handler().postDelayed(
                            new Runnable () {
                                @Override public void run () {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
                                    preferences.edit().putBoolean(SPLASH_LOGO_IMAGE_CALLBACK_KEY, true).commit();

                                    File file = new File (getApplicationContext().getExternalFilesDir(null) + "/splash_logo" + ".png") ;
                                    try {
                                        file.createNewFile();
                                        FileOutputStream ostream = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                                        ostream.close();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                }
            }

            @Override public void onPrepareLoad (Drawable placeHolderDrawable) {}

            @Override public void onBitmapFailed (Drawable errorDrawable) {
                preferences.edit().putBoolean(SPLASH_LOGO_IMAGE_CALLBACK_KEY, true).commit();
            }
        };

        // Start the config request process straight away
        SLVolleyAdapter volleyAdapter = new SLVolleyAdapter();
        // Both config requests go out together and may answer in either order; parseConfigFiles
        // does its work only once the second has arrived.
        volleyAdapter.makeHttpGetRequest(getCmsConfigUrl(), CMS_CONFIG_IDENTIFIER, networkListener);
        volleyAdapter.makeHttpGetRequest(getEngineeringConfigUrl(), ENG_CONFIG_IDENTIFIER, networkListener);
    }

    @Override
    public void onNetworkResponseReceived(String response, String callIdentifier)
    {
        // A config that failed to load is reported rather than waited on
        if (response == null) {
            showConfigErrorDialog();
            return;
        }
        // A callIdentifier that matches no case is ignored.
        switch (callIdentifier)
        {
            case CMS_CONFIG_IDENTIFIER:
                mCmsResponse = response;
                mConfigLoaded = true;
                // Each arrival tries the merge; only the call that completes the pair gets past
                // its guard. For example, if CMS arrives first, mSportsLoaded is still false and
                // nothing happens until the engineering response comes in.
                parseConfigFiles();
                break;
            case ENG_CONFIG_IDENTIFIER:
                mEngResponse = response;
                mSportsLoaded = true;
                parseConfigFiles();
                break;
            case STATS_IDENTIFIER:
                // Once the stats are parsed the data side is done, and the readiness check is
                // re-run.
                ConfigResponseParserStatsDescriptor statsParser = new ConfigResponseParserStatsDescriptor(getSLApplication());
                statsParser.parseResponse(response);
                mStatsLoaded = true;
                validateSplashScreen();
                break;
        }
    }

    /**
     * Merges and parses both configs whenever both bodies are present, then requests the stats
     * descriptor and starts the readiness check.
     */
    private void parseConfigFiles()
    {
        if (mConfigLoaded && mSportsLoaded && mEngResponse != null && mCmsResponse != null)
        {
            // Merge the engineering and CMS configs into one app config
            String engResponse = ConfigUtils.convertAppConfig(mEngResponse, mCmsResponse, getApplicationContext());

            // Extract the sports list from the CMS config
            String sportsList = ConfigUtils.convertSportsList(mCmsResponse);

            // The app config is parsed before the stats request is built, because getStatsUrl
            // reads the AppConfig held by the app state and returns an empty string while none is
            // there.
            ConfigResponseParserAppConfig appConfigParser = new ConfigResponseParserAppConfig(getSLApplication());
            appConfigParser.parseResponse(engResponse);

            ConfigResponseParserSportsList sportsListParser = new ConfigResponseParserSportsList(getSLApplication());
            sportsListParser.parseResponse(sportsList);

            // The readiness check starts here with stats still pending; the stats response calls
            // it again, which replaces the pending check.
            fetchStatsDescriptor();
            validateSplashScreen();
        }
    }

    /**
     * Sends the stats request to the URL from getStatsUrl; its response is handled under
     * STATS_IDENTIFIER.
     */
    private void fetchStatsDescriptor()
    {
        SLVolleyAdapter volleyAdapter = new SLVolleyAdapter();
        volleyAdapter.makeHttpGetRequest(getStatsUrl(), STATS_IDENTIFIER, networkListener);
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // An extra is copied only when it is present, so an intent without it leaves the earlier
        // value in place.
        if (intent.hasExtra("extra_selected_sport")) mExtraSportCode = intent.getStringExtra("extra_selected_sport");
        if (intent.hasExtra("extra_selected_section")) mExtraSection = intent.getStringExtra("extra_selected_section");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Handle explicit intent
        onNewIntent(getIntent());

        // The pause flag is cleared before the loops restart; otherwise the first timer tick would
        // find it set and stop.
        mTimerShouldNotRun = false;
        // If the ticks already finished, for example before a pause, the timer step is skipped.
        // Otherwise a new tick chain starts from the current mTimerCount.
        if (mTimerComplete) checkConfigReady();
        else runTimer();

        // Once the splash assets have been cached, play the video straight away
        boolean wait = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(WAIT_FOR_SPLASH, true) ;
        // Once WAIT_FOR_SPLASH is false, the cached text and PNGs are used as they are, without
        // the asset poll.
        if(!wait) {
            playSplashVideo();
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // This stops the timer tick and the re-posting in validateSplashScreen; the asset poll
        // does not read this flag.
        mTimerShouldNotRun = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Ends the timer, the asset poll and the readiness check, so none outlives the splash.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the tick count is saved; onCreate reads it back.
        outState.putInt(EXTRA_TIMER_COUNT, mTimerCount);
    }

    @Override
    public void onConfigDataReady()
    {
        // Starts the readiness check, or replaces the pending one.
        validateSplashScreen();
    }

    @Override
    public void onStatDataReady() { }

    public String getEngineeringConfigUrl()
    {
        return UrlGenerator.getEngineeringConfigUrl(this);
    }

    public String getCmsConfigUrl()
    {
        return UrlGenerator.getCmsConfigUrl(this);
    }

    public String getStatsUrl()
    {
        // Depends on the app config already parsed into the app state; while none is there the URL
        // is an empty string.
        AppConfig appConfig = ((GamedayApplication) getApplication()).getAppState().getAppConfig();

        if (appConfig == null) return "";

        return UrlGenerator.getStatsConfigUrl(appConfig, this);
    }

    @Override
    protected boolean shouldShowLoadingDialog()
    {
        return false;
    }

    private void runTimer()
    {
        // Posts one tick. The tick re-posts itself through updateTimer until the count reaches
        // MAX_TIMER_COUNT. A tick that fires during a pause ends the chain, and onResume starts a
        // new one.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mTimerShouldNotRun) updateTimer();
            }
        }, TIMER_LENGTH);
    }

    private void updateTimer()
    {
        // For example, counts 1 and 2 re-post, and the third tick reaches 3, which is at least
        // MAX_TIMER_COUNT, so the timer completes.
        mTimerCount++;

        if (mTimerCount >= MAX_TIMER_COUNT)
        {
            mTimerComplete = true;
            checkConfigReady();
        } else
        {
            runTimer();
        }
    }

    /**
     * Checks whether the user needs to wait for the splash:
     * - YES, wait until the splash assets are loaded and cached
     * - NO, validate the splash screen straight away
     */
    private void checkConfigReady()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
        boolean wait = preferences.getBoolean(WAIT_FOR_SPLASH, true) ;

        if(wait) {
            areAssetsLoaded();
        }
        else {
            validateSplashScreen();
        }
    }

    /**
     * Polls every 1000 ms on mHandler. Each pass re-requests any image not yet both loaded and on
     * disk, and stores the text if no title is cached. The poll stops once the title is non-empty
     * and each image is settled, either by its callback flag or by having no URL in metadata. The
     * setters return early until config is in memory.
     */
    private void areAssetsLoaded() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()) ;
        final File splashSponsorImageFile = new File(getApplicationContext().getExternalFilesDir(null) + "/splash_sponsor.png") ;
        final File splashLogoImageFile = new File(getApplicationContext().getExternalFilesDir(null) + "/splash_logo.png") ;
        mHandler.postDelayed(new Runnable () {
            @Override public void run () {
                // The null checks guard the Boolean fields before unboxing. A bitmap loaded in
                // this instance whose file is not on disk is requested again.
                if(!(splashSponsorImageFile.exists() && mSplashSponsorImageHasLoaded != null && mSplashSponsorImageHasLoaded)) {
                    setSplashSponsorImage();
                }
                if(!(splashLogoImageFile.exists() && mSplashLogoImageHasLoaded != null && mSplashLogoImageHasLoaded)) {
                    setSplashLogoImage();
                }
                // setSplashText stores a single space when metadata has no title, so once config
                // is in memory this title check passes even when no title is configured.
                if(TextUtils.isEmpty(preferences.getString(SPLASH_TITLE_KEY, ""))) {
                    setSplashText();
                }

                // Play video once all assets are ready, otherwise check again later
                if (!TextUtils.isEmpty(preferences.getString(SPLASH_TITLE_KEY, ""))
                        && (mSplashSponsorImageUrlMetadataIsMissing || preferences.getBoolean(SPLASH_SPONSOR_IMAGE_CALLBACK_KEY, false))
                        && (mSplashLogoImageUrlMetadataIsMissing || preferences.getBoolean(SPLASH_LOGO_IMAGE_CALLBACK_KEY, false)))
                {
                    // The video starts and the readiness loop begins; the poll ends here because
                    // it does not re-post.
                    playSplashVideo();
                    validateSplashScreen();
                }
                else {
                    areAssetsLoaded();
                }
            }
        }, 1000) ;
    }

    /**
     * True once this instance's target has received a bitmap; onCreate sets these to false.
     */
    private Boolean mSplashSponsorImageHasLoaded;
    private Boolean mSplashLogoImageHasLoaded;
    private Target mSplashSponsorFileTarget;
    private Target mSplashLogoFileTarget;
    private String mSplashSponsorImageUrl;
    /**
     * True when metadata gives no URL for the image, which lets the poll treat that image as
     * settled without a callback. Only onCreate sets these back to false.
     */
    private Boolean mSplashSponsorImageUrlMetadataIsMissing;
    private String mSplashLogoImageUrl;
    private Boolean mSplashLogoImageUrlMetadataIsMissing;

    /**
     * Returns at once unless config is in memory. Otherwise it requests the sponsor image on each
     * call until the bitmap arrives, using the metadata URL after getPopulatedFeedUrl fills it
     * with the given params. No request flag is kept, so each call before delivery starts another
     * load into the same target.
     */
    void setSplashSponsorImage() {

        if(!hasConfigInMemory())
            return;

        mSplashSponsorImageUrl = MetaData.getSafeString(this, getString(R.string.metadata_key_sponsor_image));
        // An empty metadata URL marks the sponsor metadata as missing.
        if (mSplashSponsorImageUrl.length() == 0) mSplashSponsorImageUrlMetadataIsMissing = true;
        if (!mSplashSponsorImageHasLoaded) {
            Feed feed = new Feed();
            feed.setUrl(mSplashSponsorImageUrl);
            String[] params = new String[] { "codeBase", "gameday" };
            String url = ((GamedayApplication) getApplication()).getAppState().getAppConfigManager().getPopulatedFeedUrl(feed, params);
            Picasso.with(this).load(url).priority(Picasso.Priority.HIGH).into(mSplashSponsorFileTarget);
        }
    }

    void setSplashLogoImage() {

        if(!hasConfigInMemory())
            return;

        GamedayApplication gamedayApplication = (GamedayApplication) getApplication() ;
        SLAppState appState = gamedayApplication.getAppState() ;

        // A non-empty metadata value replaces mSplashLogoImageUrl. An empty one leaves the field
        // as it was (null before the first value) and marks the logo metadata as missing.
        String splashLogoImage = MetaData.getSafeString(getApplicationContext(), getString(R.string.metadata_key_splash_logo)) ;

        if(splashLogoImage != null && !TextUtils.isEmpty(splashLogoImage)) {
            mSplashLogoImageUrl = splashLogoImage ;
        } else {
            mSplashLogoImageUrlMetadataIsMissing = true ;
        }

        // The request flag makes this a single load per instance, so a failed load is not retried;
        // the failure still sets the settled flag that the poll waits on.
        if(!mSplashLogoImageRequested && !mSplashLogoImageHasLoaded) {
            mSplashLogoImageRequested = true;

            Feed feed = new Feed() ;
            feed.setUrl(mSplashLogoImageUrl) ;

            // Unlike the sponsor image, the logo URL is populated without extra params.
            String url = appState.getAppConfigManager().getPopulatedFeedUrl(feed);

            Picasso.with(this).load(url).priority(Picasso.Priority.HIGH).into(mSplashLogoFileTarget) ;
        }
    }

    /**
     * Once config is in memory, copies the title and subtitle from metadata into preferences on
     * each call, storing a single space for an empty value so the stored string is non-empty
     * afterwards. The apply calls update the in-memory preferences at once and write to disk
     * later, so the poll's next read sees the new values.
     */
    void setSplashText() {

	if(!hasConfigInMemory())
	    return;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String titleKey = getString(R.string.metadata_key_splash_title);
        String subTitleKey = getString(R.string.metadata_key_splash_subtitle);

        String title = MetaData.getSafeString(getApplicationContext(), titleKey);
        String subTitle = MetaData.getSafeString(getApplicationContext(), subTitleKey);

        if (!TextUtils.isEmpty(title)) {
	    preferences.edit().putString(SPLASH_TITLE_KEY, title).apply();
        } else {
	    preferences.edit().putString(SPLASH_TITLE_KEY, " ").apply();
        }

        if (!TextUtils.isEmpty(subTitle)) {
	    preferences.edit().putString(SPLASH_SUB_TITLE_KEY, subTitle).apply() ;
        } else {
	    preferences.edit().putString(SPLASH_SUB_TITLE_KEY, " ").apply() ;
        }
    }

    private boolean shouldBypassIntro (){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return preferences.getBoolean(KEY_PREFERENCE_BYPASS_SPLASH_VIDEO, false);
    }

    public void resetShouldBypassIntroPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.edit().putBoolean(KEY_PREFERENCE_BYPASS_SPLASH_VIDEO, false).apply();
    }

    /**
     * Goes to MainActivity only when config is in memory, stats are parsed, the timer is done and
     * the video has ended. Otherwise, unless the splash is paused or gone, it checks again in
     * 1000 ms, refreshing text and images on each pass.
     */
    private void validateSplashScreen()
    {
        mHandler.removeCallbacks(mValidateSplashScreen);
        // Splash Text / Image
        setSplashText();
        setSplashSponsorImage();
        setSplashLogoImage();

        // For example, if stats are parsed and the timer is done but the video is still playing,
        // the check re-posts. When onCompletion sets mVideoComplete, the next pass, at most 1000
        // ms later, opens MainActivity.
        if (hasConfigInMemory() && mStatsLoaded && mTimerComplete && mVideoComplete) {

            Intent intent = new Intent(this, MainActivity.class);
            // Passes on the sport and section extras taken in onNewIntent; empty ones are left
            // out.
            if (!TextUtils.isEmpty(mExtraSportCode)) intent.putExtra("extra_selected_sport", mExtraSportCode);
            if (!TextUtils.isEmpty(mExtraSection)) intent.putExtra("extra_selected_section", mExtraSection);
            startActivity(intent);
            // Finishing removes the splash, so no further checks are scheduled from it.
            finish();
        } else if (!mTimerShouldNotRun) {
            // No check is left pending once the splash is paused or gone, whatever calls this
            // late; onResume starts the checks again.
            mHandler.postDelayed(mValidateSplashScreen, 1000) ;
        }

    }

    private void playSplashVideo() {
        // Fills the title, subtitle and images from the preference cache and the PNG files, not
        // from metadata or Picasso, then colours the overlay, loads the bundled video and wires
        // its listeners before starting playback.
        TextView splashText1 = (TextView) findViewById(R.id.splashtext1);
        TextView splashText2 = (TextView) findViewById(R.id.splashtext2);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // An empty cached string leaves the text view's layout text in place.
        if(!TextUtils.isEmpty(preferences.getString(SPLASH_TITLE_KEY, "")))
            splashText1.setText(preferences.getString(SPLASH_TITLE_KEY, "")) ;
        if(!TextUtils.isEmpty(preferences.getString(SPLASH_SUB_TITLE_KEY, "")))
            splashText2.setText(preferences.getString(SPLASH_SUB_TITLE_KEY, "")) ;

        File splashSponsorImageFile = new File(getApplicationContext().getExternalFilesDir(null) + "/splash_sponsor.png") ;
        if (splashSponsorImageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(splashSponsorImageFile.getAbsolutePath());
            mSplashSponsorImageView.setImageBitmap(bitmap);
        }

        File splashLogoImageFile = new File(getApplicationContext().getExternalFilesDir(null) + "/splash_logo.png") ;
        if (splashLogoImageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(splashLogoImageFile.getAbsolutePath());
            mSplashLogoImageView.setImageBitmap(bitmap);
        }

        View schoolColorOverlay = findViewById(R.id.school_color_overlay);
        // Tints the overlay with the primary app colour at 80 % opacity.
        schoolColorOverlay.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.app_primary_1, null));
        schoolColorOverlay.setAlpha(0.8f);

        // Make the window translucent to make the background clear while the
        // video is transparent
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        final SplashVideoView videoHolder = (SplashVideoView) findViewById(R.id.splashvideo);
        videoHolder.setVisibility(View.VISIBLE);
        // android.resource URI that points to the raw video resource in this package.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_lowres);

        videoHolder.setVideoURI(video);

        videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error counts as completion, so the readiness check can still open
                // MainActivity without the video. The spinner shows while the other conditions are
                // awaited.
                mVideoComplete = true;
                mLoadingSpinner.setVisibility(View.VISIBLE);
                return false;
            }

        });

        videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Audio plays only when SPLASH_AUDIO_ON exists and is true; if the key is missing,
                // the video is muted.
                if (!preferences.contains(SPLASH_AUDIO_ON)) mp.setVolume(0, 0);
                else {
                    if (preferences.getBoolean(SPLASH_AUDIO_ON, true)) mp.setVolume(1, 1);
                    else mp.setVolume(0, 0);
                }

                mLoadingSpinner.setVisibility(View.INVISIBLE);

                boolean wait = preferences.getBoolean(WAIT_FOR_SPLASH, true);
                // On the first prepare, WAIT_FOR_SPLASH is committed as false so that later
                // launches skip the asset poll, and the content fades in after 700 ms. On later
                // launches the content appears immediately.
                if (wait) {
                    preferences.edit().putBoolean(WAIT_FOR_SPLASH, false).commit();

                    // Add a slight delay before playing the animation
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSplashContentContainerView.setVisibility(View.VISIBLE);
                            mSplashContentContainerView.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.abc_fade_in));
                        }
                    }, 700);
                } else {
                    mSplashContentContainerView.setVisibility(View.VISIBLE);
                }

                // Timed from preparation, the content starts fading out at 3000 ms and hides
                // itself when the fade ends, and the hashtag fades in at 3500 ms.
                final Animation fadeOut = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.abc_fade_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSplashContentContainerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });


                new Handler().postDelayed(new Runnable () {
                    @Override public void run () {
                        mSplashContentContainerView.startAnimation(fadeOut);
                    }
                }, 3000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hashtag stays empty unless metadata has the key, but the view is
                        // shown and faded in either way.
                        String hashTagString = "";
                        if (MetaData.containsKey(getApplicationContext(), getString(R.string.metadata_key_twitter_hash_tag)))
                        {
                            hashTagString = MetaData.getSafeString(getApplicationContext(), getString(R.string.metadata_key_twitter_hash_tag));
                        }
                        mHashTag.setText(hashTagString);
                        mHashTag.setVisibility(View.VISIBLE);
                        mHashTag.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.abc_fade_in));
                    }
                }, 3500);

            }

        });

        videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // The spinner shows after the video ends while the readiness check waits for any
                // remaining conditions.
                mVideoComplete = true;
                mLoadingSpinner.setVisibility(View.VISIBLE);
            }

        });

        videoHolder.start();
    }
}
