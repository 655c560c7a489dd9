/*
 * Follows a push from delivery through the opened notification to the activity the app starts,
 * checking that the payload's sport code and qualifiers choose the sport and section. openPush
 * delivers and opens the push through the push manager, idles the main looper so the app's
 * handling runs, and returns the activity start Robolectric recorded. With the sample config
 * loaded, the push leads to MainActivity and changes the current sport; without loaded sports it
 * leads to the splash screen.
 */
package com.elvaria.android.gameday.push;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.SampleFeeds;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Rule
    public FeedServerRule feeds = new FeedServerRule();

    /** The push server sends the push and the user opens its notification; returns the activity that starts. */
    private Intent openPush(String sportCode, String qualifiers) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Tip-off!");
        push.putString("sportCode", sportCode);
        push.putString("qualifiers", qualifiers);
        // Notifications are switched on before delivery, and the id deliverPush returns is the one
        // openNotification takes.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        int id = UAirship.shared().getPushManager().deliverPush(push);
        UAirship.shared().getPushManager().openNotification(push, id);
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the start it returns, so each openPush call reads only
        // the start its own push caused.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushStartsMainActivityAtItsSportAndSection() throws Exception {
        SampleFeeds.loadConfig();
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();

        // The sport code is sent in upper case to check how it is carried and stored.
        Intent started = openPush("M-BASKBL", "broadcasting");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("M-BASKBL", started.getStringExtra("extra_selected_sport"));
        assertEquals("media", started.getStringExtra("extra_selected_section"));
        assertTrue(started.getBooleanExtra("extra_from_notification", false));
        // Masks off every other flag, so only the presence of both NEW_TASK and CLEAR_TOP is
        // required.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The intent keeps "M-BASKBL" as sent, while the app state holds the sport as "m-baskbl".
        assertEquals("m-baskbl", app.getAppState().getCurrentSport().getSportCode());
        // The main screen opens at that section.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER)
                instanceof GamedayMediaFragment);
        main.pause().stop().destroy();

        // A qualifier with no section of its own opens the stream.
        assertEquals("stream", openPush("m-footbl", "RANKINGS").getStringExtra("extra_selected_section"));
        assertEquals("m-footbl", app.getAppState().getCurrentSport().getSportCode());
    }

    @Test
    public void openedPushWithoutLoadedSportsStartsTheSplash() {
        // No config is loaded in this test, so sports are absent and the push goes to the splash
        // screen, carrying the sport and the "live" section that FINAL maps to.
        Intent started = openPush("m-footbl", "FINAL");
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m-footbl", started.getStringExtra("extra_selected_sport"));
        assertEquals("live", started.getStringExtra("extra_selected_section"));

        ((GamedayApplication) RuntimeEnvironment.getApplication()).getAppState().setSports(new ArrayList<Sport>());
        // An empty sports list is treated the same as none loaded: the push still starts the
        // splash screen.
        assertEquals(SplashActivity.class.getName(), openPush("m-footbl", "FINAL").getComponent().getClassName());
    }
}
