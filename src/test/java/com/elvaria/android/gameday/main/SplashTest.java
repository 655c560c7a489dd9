/*
 * Drives SplashActivity under Robolectric against feeds served through FeedServerRule, covering
 * the launch-to-main path and its failure dialogs. The main test builds the activity with sport
 * and section extras and fires the SplashVideoView's prepared and completion listeners by hand. It
 * then expects the splash to finish, two cached images under the external files directory, and
 * exactly one MainActivity intent carrying the same extras. The other tests leave the splash
 * early, remove the network, or point the config suffix at a missing file, and read the resulting
 * dialog through assertDialog. Each test destroys its controller at the end.
 */
package com.elvaria.android.gameday.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.view.SplashVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: configs and stats from the feed server, cached title texts and images, the intro video, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Cast to GamedayApplication for getAppState; Robolectric gives each test a fresh application,
     * so this field is per test.
     */
    private final GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();

    @Test
    public void loadsCachesPlaysVideoThenOpensMainWithExtras() throws Exception {
        // These extras are what the MainActivity intent must still carry at the end of the splash.
        Intent launch = new Intent().putExtra("extra_selected_sport", "m-baskbl").putExtra("extra_selected_section", "media");
        // setup() runs create, start, post-create, resume and visible, so the splash has already
        // begun loading before the test inspects it.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        final SplashActivity splash = controller.get();
        final SplashVideoView video = (SplashVideoView) splash.findViewById(R.id.splashvideo);
        // the platform's part: the video gets prepared once it is given, and completes
        FeedServerRule.idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // START shows that the splash called start() from its own prepared listener.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash_lowres, shadowOf(video).getVideoURIString());
        assertEquals("Northfield Gameday", ((TextView) splash.findViewById(R.id.splashtext1)).getText().toString());
        // The subtitle is checked in the default shared preferences rather than on screen, because
        // it is cached under splash_sub_title_key.
        assertEquals("Go Foxes!", PreferenceManager.getDefaultSharedPreferences(app).getString("splash_sub_title_key", null));
        // Nothing may be started while the video is still playing, even with the feeds already in.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Completion is the last prerequisite; after it the splash must finish and start
        // MainActivity.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        FeedServerRule.idleUntil(() -> splash.isFinishing());
        // Both cached images must exist by the time the splash is finishing.
        assertTrue(new File(app.getExternalFilesDir(null), "splash_logo.png").exists());
        assertTrue(new File(app.getExternalFilesDir(null), "splash_sponsor.png").exists());
        // getNextStartedActivity consumes this intent, so the later null check sees only starts
        // made after it.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("m-baskbl", main.getStringExtra("extra_selected_sport"));
        assertEquals("media", main.getStringExtra("extra_selected_section"));
        // the configs, the stats and the timer each asked for a check: the main screen opens once
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still null after three more seconds of looper time, so the duplicate checks started no
        // second MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Full teardown, so the destroyed splash leaves no pending work for later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeTheSplashIsDoneStopsItsChecks() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stat mappings loaded means the stats have been handled once before the user leaves.
        FeedServerRule.idleUntil(() -> app.getAppState().isLoadedStatMappings());
        controller.pause().stop().destroy();
        // the stats answer comes after the user left; what was pending runs once and nothing posts
        // itself again: the main looper empties
        controller.get().onNetworkResponseReceived(SampleFeeds.configFile("stats"), "stats_listener");
        // Holds once getNextScheduledTaskTime reports Duration.ZERO, meaning nothing is queued; a
        // check that kept reposting itself would keep the condition from ever holding.
        FeedServerRule.idleUntil(() -> Duration.ZERO.equals(shadowOf(getMainLooper()).getNextScheduledTaskTime()));
    }

    @Test
    public void noNetworkAndNoConfigShowsNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Checked straight after setup with no idling, so the dialog must be shown during the
        // launch itself.
        assertDialog(R.string.error_no_connection_title);
        controller.pause().stop().destroy();
    }

    @Test
    public void configThatFailsToLoadIsReported() throws Exception {
        // a suffix naming no config file on the server: the configs answer 404
        app.getAppState().getAppConfigManager().setPersistentProperty("envSuffix", "_missing");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The 404 arrives asynchronously, so the dialog is awaited before assertDialog reads it.
        FeedServerRule.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog(R.string.error_no_config_title);
        controller.pause().stop().destroy();
    }

    /**
     * Precondition: a dialog has been shown, because the latest dialog is dereferenced directly.
     * The title is compared against the string resource, not a literal.
     */
    private void assertDialog(int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
    }
}
