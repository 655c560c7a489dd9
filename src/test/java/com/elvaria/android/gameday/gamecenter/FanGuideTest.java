/*
 * Drives the football fan guide from the More tab into GameDayGuideDetailActivity, checking the
 * list rows, the intent a tap sends, the article loaded into the WebView, the action bar title and
 * the settings menu item. The intent captured from the list is reused to build detail activities
 * directly with Robolectric, first unchanged and then with its article uid swapped. The last part
 * stops a detail activity before its article arrives, runs the main looper for one second,
 * restarts it and expects the article to load anyway.
 */
package com.elvaria.android.gameday.gamecenter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.GameDayGuideDetailActivity;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SettingsActivity;
import com.elvaria.android.gameday.fragment.FanGuideListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fan guide: the sport's guide articles; a tap opens the article in GameDayGuideDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class FanGuideTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void guideListOpensTheArticle() throws Exception {
        MainActivity activity = Screens.open("more", "m-footbl");
        Screens.choose(activity, "Fan Guide");
        final FanGuideListFragment guide = Screens.await(activity, FanGuideListFragment.class);
        // The wait is on an adapter count of four; the row texts are read only after it.
        FeedServerRule.idleUntil(() -> guide.getListAdapter().getCount() == 4);
        List<String> rows = Screens.rows(guide);
        assertTrue(rows.toString(), rows.get(0).contains("Parking and shuttles") && rows.get(1).contains("Clear bag policy")
                && rows.get(2).contains("Tailgating rules"));
        assertEquals("Fan Guide", activity.getTitle().toString());

        // the list's header is row 0
        View row = guide.getListAdapter().getView(1, null, guide.getListView());
        // The row view comes from adapter position 1, while the click uses list position 2 and id
        // 2; that one-position shift lands the click on the clear-bag article, whose uid the
        // intent must carry.
        guide.getListView().performItemClick(row, 2, 2);
        // getNextStartedActivity returns and removes the recorded intent, so the later settings
        // check sees only the intent started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDayGuideDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fb-guide-bag-policy", intent.getStringExtra(GameDayGuideDetailActivity.EXTRA_ARTICLE_UID));

        final GameDayGuideDetailActivity detail = Robolectric.buildActivity(GameDayGuideDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) detail.findViewById(R.id.article_webview);
        // The article HTML reaches the WebView through loadDataWithBaseURL, which the shadow
        // records; the wait ends once any such load has happened.
        FeedServerRule.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Only clear bags up to 12 x 6 x 12 inches"));
        assertEquals("Clear bag policy", detail.getSupportActionBar().getTitle().toString());
        shadowOf(detail).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // the user leaves another article before it arrives, then comes back to it
        intent.putExtra(GameDayGuideDetailActivity.EXTRA_ARTICLE_UID, "fb-guide-parking");
        // The same intent object now names the parking article, and the controller is left
        // stopped, after pause and stop, before the article can arrive.
        ActivityController<GameDayGuideDetailActivity> left =
                Robolectric.buildActivity(GameDayGuideDetailActivity.class, intent).create().start().resume().pause().stop();
        final WebView blank = (WebView) left.get().findViewById(R.id.article_webview);
        // idleFor runs work due within one second of simulated main-looper time while the activity
        // stays stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Restarting the same controller resumes the same activity instance, whose WebView is then
        // expected to receive the parking article.
        left.start().resume();
        FeedServerRule.idleUntil(() -> shadowOf(blank).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(blank).getLastLoadDataWithBaseURL().data.contains("Free shuttles run from Lot P1."));
        left.pause().stop().destroy();
    }
}
