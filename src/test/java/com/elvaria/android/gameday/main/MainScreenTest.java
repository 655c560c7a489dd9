/*
 * Robolectric tests of the main screen: the tabs enabled for each sport, the section content, the
 * sport selector, the social posts, the ads, the live audio service and web schedule tabs. Most
 * tests reach MainActivity through the splash, as a user does, and wait on the content fragment
 * held under BaseFeedLoader.TAG_CONTENT_CONTAINER. FeedServerRule serves the sample feeds and
 * provides the idleUntil waits. The controller is kept in mMain so that close can destroy it after
 * each test.
 */
package com.elvaria.android.gameday.main;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.PlayAudioEvent;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.fragment.GameDaySocialFragment;
import com.elvaria.android.gameday.fragment.GamedayRankingsStaticFragment;
import com.elvaria.android.gameday.model.TabSection.Page;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.social.BaseSocialPost;
import com.elvaria.android.gameday.old_core.model.social.FacebookSocialPost;
import com.elvaria.android.gameday.old_core.model.social.InstagramSocialPost;
import com.elvaria.android.gameday.services.GameDayAudioService;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elvaria.android.gameday.model.TabSection.Page.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs of the current sport's sections, their content, the sport selector, the ads, live audio. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Base URL of the per-sport feeds, such as the sport code followed by "/rankings.html".
     */
    private static final String FEEDS = "http://cdn.mediahost.example/apps/prod/feeds/gameday/nfugameday/";
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private final GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mMain;

    @After
    public void close() {
        // Tests that never open the main screen leave mMain null.
        if (mMain != null) mMain.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabsAndContentFollowTheSport() throws Exception {
        // The xhdpi qualifier gives a display density of 2 for the action bar height check below.
        MainActivity activity = open("m-baskbl", "rankings");
        // The tab map keeps every section, including MAP. enabledTabs drops MAP, so basketball
        // shows the map tab dimmed.
        assertEquals(Arrays.asList(SOCIAL_STREAM, GAME_CENTER, SCHEDULES, MEDIA, MAP, RANKINGS, MORE),
                new ArrayList<>(activity.getSectionTabMap().values()));
        assertEquals(Arrays.asList(SOCIAL_STREAM, GAME_CENTER, SCHEDULES, MEDIA, RANKINGS, MORE), enabledTabs(activity));
        GamedayRankingsStaticFragment rankings = await(activity, GamedayRankingsStaticFragment.class);
        // The rankings fragment's root view is a WebView that loads the sport's rankings.html from
        // FEEDS.
        assertEquals(FEEDS + "m-baskbl/rankings.html", shadowOf((WebView) rankings.getView()).getLastLoadedUrl());

        // the sport selector lists the sports; picking football leaves rankings for football's first section
        ViewGroup sports = (ViewGroup) activity.getSportSelector().getView().findViewById(R.id.sport_selector_list);
        assertEquals(Arrays.asList("Football", "Men's Basketball"), Arrays.asList(name(sports, 0), name(sports, 1)));
        // Row 0 is Football. Rankings is disabled for it, so the content switches to the social
        // fragment.
        sports.getChildAt(0).performClick();
        final GameDaySocialFragment social = await(activity, GameDaySocialFragment.class);
        assertEquals(Arrays.asList(SOCIAL_STREAM, GAME_CENTER, SCHEDULES, MEDIA, MAP, MORE), enabledTabs(activity));

        // the social stream: the sample tweet, Instagram and Facebook posts, the first row with an inline ad
        FeedServerRule.idleUntil(() -> social.getListAdapter().getCount() == 3);
        ListAdapter posts = social.getListAdapter();
        View first = posts.getView(0, null, social.getListView());
        // Each row's texts are concatenated in position order, so the checks below hold wherever a
        // phrase falls.
        String shown = texts(first) + texts(posts.getView(1, null, social.getListView())) + texts(posts.getView(2, null, social.getListView()));
        assertTrue(shown, shown.contains("TOUCHDOWN FOXES!") && shown.contains("Homecoming crowd is ready.")
                && shown.contains("Gates open at 11 a.m."));
        assertAdShows((LinearLayout) first.findViewById(R.id.view_admob_banner_container));
        LinearLayout sponsor = (LinearLayout) activity.findViewById(R.id.toolbar_sponsor_image);
        assertAdShows(sponsor);
        // the sponsor box is as high as the action bar, at density 2 as well
        TypedValue actionBar = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true);
        // Both sides are in pixels. For instance, a 56dp attribute at density 2 resolves to 112
        // px.
        assertEquals(TypedValue.complexToDimensionPixelSize(actionBar.data, activity.getResources().getDisplayMetrics()),
                sponsor.getLayoutParams().height);

        // the More tab lists football's items
        activity.getTabLayout().getTabAt(activity.getIndexFromTab(MORE)).select();
        GameDayMoreFragment more = await(activity, GameDayMoreFragment.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < more.getListAdapter().getCount(); i++) items.add(String.valueOf(more.getListAdapter().getItem(i)));
        assertEquals(Arrays.asList("Fan Guide", "Live Audio", "Settings"), items);
    }

    @Test
    public void playAudioEventStartsTheAudioService() throws Exception {
        MainActivity activity = open("m-footbl", "media");
        while (shadowOf(app).getNextStartedService() != null) ;
        // Gson accepts the single quotes because fromJson parses leniently.
        Media media = new Gson().fromJson("{'uid':'a1','streams':[{'mixingFormat':'icecast','url':'http://radio.example/nfu'}]}", Media.class);
        BusProvider.getInstance().post(new PlayAudioEvent(media, "a1", null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GameDayAudioService.class.getName(), service.getComponent().getClassName());
        assertEquals(AudioService.ACTION_PLAY, service.getAction());
        assertEquals("http://radio.example/nfu", service.getStringExtra(AudioService.EXTRA_STREAM_URL));
        // The selected sport from open is passed on to the audio service as an extra.
        assertEquals("m-footbl", service.getStringExtra(GameDayAudioService.EXTRA_SELECTED_SPORT));
    }

    @Test
    public void socialPostsKeepTheirDataThroughAParcelAndTweetTimesRead() throws Exception {
        // the sample stream as the social tab takes it in, each post written to a parcel and read back
        BaseSocialPost[] posts = new GameDaySocialFragment().getGsonBuilder().create()
                .fromJson(SampleFeeds.read(SampleFeeds.FEEDS + "m-footbl/social.json"), BaseSocialPost[].class);
        // Each post is written into its own parcel. setDataPosition(0) rewinds before reading, and
        // BaseSocialPost's class loader resolves the subclass written.
        for (int i = 0; i < posts.length; i++) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(posts[i], 0);
            parcel.setDataPosition(0);
            posts[i] = parcel.readParcelable(BaseSocialPost.class.getClassLoader());
        }
        // The indices rely on the sample feed order: tweet, Instagram post, Facebook post.
        assertEquals("Homecoming crowd is ready.", ((InstagramSocialPost) posts[1]).getData().getCaption());
        assertEquals("Northfield Athletics", ((FacebookSocialPost) posts[2]).getData().getFromName());
        assertEquals("2024-09-14T15:00:00.000Z", posts[2].getDate());

        // a tweet's own timestamp, on days whose names have a capital T
        assertEquals(SLUIDateUtil.parseUTC("2024-09-10T19:42:00.000Z"), SLUIDateUtil.parseUTC("Tue Sep 10 19:42:00 +0000 2024"));
        // isNewer is true when the first time is later: the 12th is after the 10th.
        assertTrue(SLUIDateUtil.isNewer("Thu Sep 12 08:00:00 +0000 2024", "2024-09-10T19:42:00.000Z"));
    }

    @Test
    public void aTapOnTheScheduleTabOfASportWithAWebScheduleOpensThePageOnce() throws Exception {
        String page = "http://nfu.example/football/schedule";
        // Inserts webSchedule into the football entry by plain text replace. If the sample's exact
        // spacing changes, nothing is replaced.
        SampleFeeds.loadConfig(SampleFeeds.configFile("engineering"), SampleFeeds.configFile("cms")
                .replace("\"code\": \"m-footbl\",", "\"code\": \"m-footbl\", \"webSchedule\": \"" + page + "\","));
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_selected_sport", "m-footbl")).setup();
        MainActivity activity = mMain.get();
        // The tab strip is TabLayout's first child, and the child at the schedule index is that
        // tab's view.
        View tab = ((ViewGroup) activity.getTabLayout().getChildAt(0)).getChildAt(activity.getIndexFromTab(SCHEDULES));
        long now = SystemClock.uptimeMillis();
        // A down, move and up at the same point and time make up one tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            tab.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        }
        List<String> opened = new ArrayList<>();
        // Drains every started activity. A single ACTION_VIEW for the page means the tap opened it
        // exactly once.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) opened.add(i.getAction() + " " + i.getDataString());
        assertEquals(Collections.singletonList(Intent.ACTION_VIEW + " " + page), opened);
    }

    /** As a user reaches it: the splash loads the configs, then the main screen opens with its extras. */
    private MainActivity open(String sport, String section) throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stat mappings being loaded is the sign that the splash has put the configs in the app
        // state.
        FeedServerRule.idleUntil(() -> app.getAppState().isLoadedStatMappings());
        splash.pause().stop().destroy();
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("extra_selected_sport", sport).putExtra("extra_selected_section", section)).setup();
        return mMain.get();
    }

    /**
     * Rechecks the tagged fragment on each idle pass. isInstance is false for null, so the wait
     * goes on until the right type is attached.
     */
    private static <T extends Fragment> T await(final MainActivity activity, final Class<T> type) throws Exception {
        FeedServerRule.idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER)));
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER));
    }

    private static List<Page> enabledTabs(MainActivity activity) {
        List<Page> enabled = new ArrayList<>();
        for (int i = 0; i < activity.getTabLayout().getTabCount(); i++) {
            // A tab counts as enabled only when its alpha is exactly 1, so any dimmed value leaves
            // it out.
            if (activity.getTabLayout().getTabAt(i).getCustomView().findViewById(R.id.main_nav_tab).getAlpha() == 1f) {
                enabled.add(activity.getTabFromIndex(i));
            }
        }
        return enabled;
    }

    private static String name(ViewGroup sports, int row) {
        return ((TextView) sports.getChildAt(row).findViewById(R.id.sport_selector_row_name)).getText().toString();
    }

    private static void assertAdShows(final LinearLayout container) throws Exception {
        // Waits until the container is shown, then requires the ad view as its first child.
        FeedServerRule.idleUntil(() -> container.getVisibility() == View.VISIBLE);
        assertTrue(container.getChildAt(0) instanceof PublisherAdView);
    }

    private static String texts(View view) {
        // Unlike Screens.texts, this includes hidden and empty views. Each TextView adds its text
        // plus "|", so a row with "A" and "B" gives "A|B|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
