/*
 * Robolectric tests of the beacon integration. They check whether MainActivity starts the SDK
 * depending on the loaded config, how place visits and communications reach the SLGimbal handlers,
 * and how the in-venue video and ROH variants change the More list, the dialogs and the card
 * pager. Each test loads a sample config through SampleFeeds, then drives the PlaceManager and
 * CommunicationManager singletons directly. Results are read from SLGimbal fields, shadow dialogs
 * and started intents. buildAsFactory installs a variant by writing SLGimbalFactory's static field
 * through reflection, and appRuns sets what ActivityManager reports so the code sees the app in
 * the foreground or the background.
 */
package com.elvaria.android.gameday.gimbal;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.gimbal.roh.CardFragment;
import com.elvaria.android.gameday.gimbal.roh.CardViewPager;
import com.elvaria.android.gameday.gimbal.roh.SLGimbalROH;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.ralrelix.android.Attributes;
import com.ralrelix.android.Communication;
import com.ralrelix.android.CommunicationManager;
import com.ralrelix.android.Gimbal;
import com.ralrelix.android.Place;
import com.ralrelix.android.PlaceManager;
import com.ralrelix.android.Visit;
import com.ralrelix.internal.service.GimbalService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The beacon integration as the app starts it, and its variants built as SLGimbalFactory builds them. */
@RunWith(RobolectricTestRunner.class)
public class SLGimbalTest {

    /**
     * Serves the app's feed requests and provides the idleUntil waits used below.
     */
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Robolectric's application, which the app state, preferences and started intents are all read
     * through.
     */
    private final GamedayApplication mApp = (GamedayApplication) RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that open the main screen. tearDown destroys it when present.
     */
    private ActivityController<MainActivity> mMain;

    @After
    public void tearDown() {
        // The SDK stand-ins and the factory are process-wide.
        SLGimbalFactory.removeGimbal();
        // Destroying the activity here, rather than at each test's end, also covers tests that
        // stop at a failed assertion.
        if (mMain != null) mMain.pause().stop().destroy();
    }

    @Test
    public void mainScreenStartsTheBeaconSdkWhenTheMetadataEnablesIt() throws Exception {
        // The boolean decides the config flag that the test names refer to: true here, false in
        // the next test.
        SampleFeeds.loadConfig(true);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();

        assertNotNull(SLGimbalFactory.getSLGimbalInstance());
        // Reflection reads the private static fields holding the key and sender id that the SDK
        // was started with. The sender id must equal the app's project_id string.
        assertEquals("nfu-gimbal-int-key", staticField(Gimbal.class, "sApiKey"));
        assertEquals(mApp.getString(R.string.project_id), staticField(Gimbal.class, "sGcmSenderId"));
        assertTrue(PlaceManager.getInstance().isMonitoring());
        assertTrue(CommunicationManager.getInstance().isReceivingCommunications());
        List<String> services = new ArrayList<>();
        // Drains every started-service intent that the shadow application recorded. Each call
        // removes one, so the list ends up holding all of them.
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
        assertTrue(services.contains(GimbalService.class.getName()));
    }

    @Test
    public void beaconSdkStaysOffWithoutTheMetadataFlag() throws Exception {
        SampleFeeds.loadConfig(false);
        // With the flag off, the factory builds nothing and keeps no instance, and place
        // monitoring never starts.
        assertNull(SLGimbalFactory.getGimbal(mApp));
        assertNull(SLGimbalFactory.getSLGimbalInstance());
        assertFalse(PlaceManager.getInstance().isMonitoring());
    }

    @Test
    public void visitAndCommunicationReachTheHandlersAndTheClickOpensItsSection() throws Exception {
        SampleFeeds.loadConfig(true);
        // The cast assumes that, with the flag on, the factory builds the plain SLGimbal variant.
        SLGimbal gimbal = (SLGimbal) SLGimbalFactory.getGimbal(mApp);
        // in the background the platform still lists the app's own task
        appRuns(mApp, RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The place's single attribute key, "venue", ends up as the only entry of
        // mGimbalAttributes. The cached importance set just above makes mAppInBackground true.
        Visit visit = visit("venue", "north gate");
        PlaceManager.getInstance().deliverVisitStart(visit);
        assertEquals(Collections.singletonList("venue"), gimbal.mGimbalAttributes);
        assertTrue(gimbal.mAppInBackground);

        List<Communication> message = Collections.singletonList(new Communication(attributes("deepLink", "more")));
        // deliverCommunications returns the communications to show. Equality with the input means
        // the handler passes the message through unchanged.
        assertEquals(message, CommunicationManager.getInstance().deliverCommunications(message, visit));
        // The click starts MainActivity. Building it from that intent and reaching the More
        // fragment shows that deepLink "more" selects the More section.
        CommunicationManager.getInstance().deliverNotificationClicked(message);
        Intent opened = nextStarted(MainActivity.class);
        mMain = Robolectric.buildActivity(MainActivity.class, opened).setup();
        FeedServerRule.idleUntil(() -> content() instanceof GameDayMoreFragment);
    }

    @Test
    public void inVenueVideoShowsInMoreWhileVisitingAPlaceOfTheCurrentSport() throws Exception {
        SampleFeeds.loadConfig(true);
        mMain = Robolectric.buildActivity(MainActivity.class,
                new Intent(mApp, MainActivity.class).putExtra("extra_selected_section", "more")).setup();
        // The main screen is opened on More first, so that the installed variant's handlers have a
        // More list to change.
        buildAsFactory(new SLGimbalInVenueVideo(), mMain.get());
        FeedServerRule.idleUntil(() -> content() instanceof GameDayMoreFragment);
        String item = mApp.getString(R.string.more_in_venue_video);
        Sport sport = mApp.getAppState().getCurrentSport();
        // Picks a different sport, compared by reference: index 1 when the current sport is the
        // first in the list, else index 0. This needs at least two sports in the sample config.
        Sport other = mApp.getAppState().getSports().get(sport == mApp.getAppState().getSports().get(0) ? 1 : 0);
        // The attribute key carries the sport's code, so the same key with another code must not
        // count.
        Visit visit = visit("enableInVenueVideosForSportCode1", sport.getSportCode());

        // A visit for the other sport's code leaves the item out of More.
        PlaceManager.getInstance().deliverVisitStart(visit("enableInVenueVideosForSportCode1", other.getSportCode()));
        assertFalse(moreItems().contains(item));
        // Start adds the item and end removes it, so the list follows the visit.
        PlaceManager.getInstance().deliverVisitStart(visit);
        assertTrue(moreItems().contains(item));
        PlaceManager.getInstance().deliverVisitEnd(visit);
        assertFalse(moreItems().contains(item));
        // Re-selecting the sport after the visit ended leaves no in-venue sport code on the
        // activity.
        NavigationBus.getInstance().post(new SportSelectedEvent(sport));
        assertNull(mMain.get().getInVenueVideoSportCode());

        // With a visit active, switching to the other sport clears the code and switching back
        // restores it. So the code depends on the selected sport as well as on the visit.
        PlaceManager.getInstance().deliverVisitStart(visit);
        NavigationBus.getInstance().post(new SportSelectedEvent(other));
        FeedServerRule.idleUntil(() -> mMain.get().getInVenueVideoSportCode() == null);
        NavigationBus.getInstance().post(new SportSelectedEvent(sport));
        FeedServerRule.idleUntil(() -> sport.getSportCode().equals(mMain.get().getInVenueVideoSportCode()));
    }

    @Test
    public void playerCardsFromTheAreaDialogAndBeaconLinks() throws Exception {
        SampleFeeds.loadConfig(true);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mMain.get();
        SLGimbalROH gimbal = buildAsFactory(new SLGimbalROH(), main);
        // The card JSON arrives asynchronously from the feed server, and it must be present before
        // it is edited below.
        FeedServerRule.idleUntil(() -> gimbal.mJson != null);
        // the first card names no drawable
        gimbal.mJson = gimbal.mJson.replaceFirst("roh_player_generic", "no_such_image");
        // The app is reported in the foreground for the dialog steps, and only the last step
        // switches to the background.
        appRuns(main, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        Visit area = visit("deepLink", "roh|area");
        // a plain place, before any link was set, is left to the base handlers
        Visit plain = visit("venue", "north gate");
        List<Communication> message = Collections.singletonList(new Communication(attributes("deepLink", "more")));
        PlaceManager.getInstance().deliverVisitStart(plain);
        // Before any ROH link is set, a plain place's communication passes through unchanged.
        assertEquals(message, CommunicationManager.getInstance().deliverCommunications(message, plain));

        // "Not for this game": the maybe-later note, and the area asks no more.
        PlaceManager.getInstance().deliverVisitStart(area);
        // Entering the area stores has_entered_area in the default shared preferences before any
        // dialog choice is made.
        assertTrue(prefs.getBoolean("has_entered_area", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.roh_dialog_not_for_this_game).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.roh_maybe_later_dialog_title),
                ((TextView) later.findViewById(R.id.title)).getText().toString());
        PlaceManager.getInstance().deliverVisitStart(area);
        // A second area visit opens no new dialog, which shows as the latest dialog still being
        // the maybe-later one.
        assertSame(later, ShadowDialog.getLatestDialog());

        // The area notification opens the stream and asks again; "not now" lets the area ask later.
        CommunicationManager.getInstance().deliverNotificationClicked(
                Collections.singletonList(new Communication(attributes("deepLink", "roh|area"))));
        // The area notification opens MainActivity on the stream section.
        assertEquals(mApp.getString(R.string.section_id_gameday_stream),
                nextStarted(MainActivity.class).getStringExtra("extra_selected_section"));
        // A new dialog appears, so the area asks again after the notification.
        assertNotSame(later, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.roh_dialog_not_now).performClick();
        later = ShadowDialog.getLatestDialog();
        PlaceManager.getInstance().deliverVisitStart(area);
        // After "not now", the next area visit opens a new dialog.
        assertNotSame(later, ShadowDialog.getLatestDialog());

        // "Yes" opens the card pager; a beacon's link (cards numbered from 1) shows its card.
        ShadowDialog.getLatestDialog().findViewById(R.id.roh_dialog_yes).performClick();
        // The card pager activity is built from the intent that "Yes" started. The sample JSON
        // holds three cards.
        CardViewPager cards = Robolectric.buildActivity(CardViewPager.class, nextStarted(CardViewPager.class)).setup().get();
        ViewPager pager = (ViewPager) cards.findViewById(R.id.card_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Link "roh|beacon|2" moves the pager to position 1, because card numbers start at 1 and
        // pager positions at 0.
        PlaceManager.getInstance().deliverVisitStart(visit("deepLink", "roh|beacon|2"));
        FeedServerRule.idleUntil(() -> pager.getCurrentItem() == 1);
        // instantiateItem returns the fragment for that position, so its views can be read.
        CardFragment card = (CardFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Reyes", ((TextView) card.getView().findViewById(R.id.lastname)).getText().toString());
        assertEquals("#34", ((TextView) card.getView().findViewById(R.id.number)).getText().toString());
        assertNotNull(((ImageView) card.getView().findViewById(R.id.player_image)).getDrawable());
        card = (CardFragment) pager.getAdapter().instantiateItem(pager, 0);
        // Position 0 is the card whose image name was replaced with one that matches no drawable,
        // so no image is set.
        assertNull(((ImageView) card.getView().findViewById(R.id.player_image)).getDrawable());

        // links with a part missing or no card number change nothing; the tap on one opens the main screen
        for (String link : new String[] {"roh", "roh|beacon", "roh|beacon|two"}) {
            PlaceManager.getInstance().deliverVisitStart(visit("deepLink", link));
        }
        // None of the three links moved the pager away from position 1.
        assertEquals(1, pager.getCurrentItem());
        CommunicationManager.getInstance().deliverNotificationClicked(
                Collections.singletonList(new Communication(attributes("deepLink", "roh"))));
        // A short "roh" link opens the main screen with no section extra.
        assertNull(nextStarted(MainActivity.class).getStringExtra("extra_selected_section"));
        // a place without attributes, or a plain one, after a ROH place is plain again
        PlaceManager.getInstance().deliverVisitStart(new Visit(new Place(null)));
        assertEquals(message, CommunicationManager.getInstance().deliverCommunications(message, plain));
        PlaceManager.getInstance().deliverVisitStart(visit("deepLink", "roh"));
        PlaceManager.getInstance().deliverVisitStart(plain);
        assertEquals(message, CommunicationManager.getInstance().deliverCommunications(message, plain));
        // in the background a short ROH link is still notified
        appRuns(main, RunningAppProcessInfo.IMPORTANCE_CACHED);
        PlaceManager.getInstance().deliverVisitStart(visit("deepLink", "roh"));
        // Even with the app in the background, a short "roh" link leaves the message to be
        // notified as given.
        assertEquals(message, CommunicationManager.getInstance().deliverCommunications(message, plain));
    }

    /** The app's own task is listed, as the platform lists it in the foreground and the background; its process has that importance. */
    private static void appRuns(Context context, int importance) {
        // The task's top activity is MainActivity, and the single process uses the app's package
        // name and this process's pid.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, MainActivity.class);
        RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), new String[] {context.getPackageName()});
        process.importance = importance;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** What SLGimbalFactory.getGimbal does for the app codes of the variants. */
    private static <T extends SLGimbal> T buildAsFactory(T gimbal, Context ctx) throws Exception {
        // removeGimbal clears the previous instance first. The reflective write then makes
        // getSLGimbalInstance return the new object before initGimbal starts it.
        SLGimbalFactory.removeGimbal();
        Field field = SLGimbalFactory.class.getDeclaredField("_gimbal");
        field.setAccessible(true);
        field.set(null, gimbal);
        gimbal.initGimbal(ctx);
        return gimbal;
    }

    /**
     * The null receiver works only because the field is static.
     */
    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Attributes attributes(String key, String value) {
        return new Attributes(Collections.singletonMap(key, value));
    }

    /**
     * Builds a visit to a place with a single attribute.
     */
    private static Visit visit(String key, String value) {
        return new Visit(new Place(attributes(key, value)));
    }

    private Intent nextStarted(Class<?> type) {
        // Drains started activities in order, skipping those for other classes and those with no
        // component. Skipped intents are consumed, so a later call cannot find them.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Returns null until a fragment with the content tag exists.
     */
    private Fragment content() {
        return mMain.get().getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
    }

    /**
     * String.valueOf turns each item into text, giving "null" for a null item.
     */
    private List<String> moreItems() {
        ListFragment more = (ListFragment) content();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < more.getListAdapter().getCount(); i++) items.add(String.valueOf(more.getListAdapter().getItem(i)));
        return items;
    }
}
