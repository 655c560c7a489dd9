/*
 * Test helpers that bring up the main screen the way a user reaches it, then read what it shows.
 * open runs the splash until the stat mappings are loaded, destroys it, and builds MainActivity
 * with the section and sport extras. The controller and an optional Updates subscriber sit in
 * static fields, so close must run after any test that called open or updates. await, choose,
 * texts and rows read the fragment held under BaseFeedLoader.TAG_CONTENT_CONTAINER and its views.
 * Every waiting step goes through FeedServerRule.idleUntil.
 */
package com.elvaria.android.gameday.gamecenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.old_core.application.SLAppState;

import com.squareup.otto.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the main screen as a user reaches it: the splash loads the configs from the feed server, then MainActivity opens a section. */
public final class Screens {

    /**
     * The cast throws ClassCastException if the runtime application is not a GamedayApplication.
     */
    static GamedayApplication app() {
        return (GamedayApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Only one main screen is tracked, and a later open replaces this reference, so close should
     * run between opens.
     */
    private static ActivityController<MainActivity> sMain;
    /**
     * Holds the subscriber from the latest updates call, and close unregisters only this one.
     */
    private static Updates sUpdates;

    /**
     * The splash has to finish before MainActivity is built, and isLoadedStatMappings is the
     * condition awaited as the sign that the configs are in the app state.
     */
    static MainActivity open(String section, String sport) throws Exception {
        final SLAppState state = app().getAppState();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        FeedServerRule.idleUntil(() -> state.isLoadedStatMappings());
        // The splash is taken through pause, stop and destroy so that only the main screen stays
        // alive.
        splash.pause().stop().destroy();
        // Both values go in as extras. A null argument still puts the key, holding null.
        sMain = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("extra_selected_section", section).putExtra("extra_selected_sport", sport)).setup();
        return sMain.get();
    }

    /** Leaves the main screen (the buses outlive a test), for an @After. */
    static void close() {
        // Unregistering keeps later EventUpdateEvent posts out of a finished test's list. The null
        // checks make close a no-op when open or updates was never called.
        if (sUpdates != null) BusProvider.getInstance().unregister(sUpdates);
        if (sMain != null) sMain.pause().stop().destroy();
        // The fields are cleared so the next test's close cannot act on this test's objects.
        sMain = null;
        sUpdates = null;
    }

    /**
     * From here on, every EventUpdateEvent posted on the BusProvider bus is appended to the
     * returned object's ids, in post order.
     */
    static Updates updates() {
        sUpdates = new Updates();
        BusProvider.getInstance().register(sUpdates);
        return sUpdates;
    }

    /**
     * Returns null while no fragment carries the tag, for example before the first section has
     * loaded.
     */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
    }

    /** Idles until the content fragment is of the given type. */
    static <T extends Fragment> T await(final MainActivity activity, final Class<T> type) throws Exception {
        // isInstance is false for null, so an empty container keeps the wait going.
        FeedServerRule.idleUntil(() -> type.isInstance(content(activity)));
        return type.cast(content(activity));
    }

    /** Taps the More tab's item of that title (the More tab must be shown). */
    static void choose(MainActivity activity, String title) throws Exception {
        // Waiting for the More fragment first means the adapter exists before it is searched.
        GameDayMoreFragment more = await(activity, GameDayMoreFragment.class);
        ListAdapter adapter = more.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // title.equals is false for any item that is not a String with the same characters, so
            // the first exactly matching row wins.
            if (title.equals(adapter.getItem(i))) {
                // A row view is built with getView and passed to performItemClick, with the
                // position doubling as the row id. This fires the list's item click listener as a
                // tap would.
                more.getListView().performItemClick(adapter.getView(i, null, more.getListView()), i, i);
                return;
            }
        }
        // Reached only when no row matched, including when the adapter is empty.
        throw new AssertionError("no More item " + title);
    }

    /** Lets pending network answers land. */
    static void settle() throws Exception {
        // A fixed 1500 ms wall-clock window: idleUntil keeps running queued work until the current
        // time passes end.
        final long end = System.currentTimeMillis() + 1500;
        FeedServerRule.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The shown texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Depth-first walk. A view that is not VISIBLE returns before its children are visited, so its
     * whole subtree is skipped. TextViews with empty text add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of each row the list adapter shows. */
    static List<String> rows(ListFragment fragment) {
        // Each row is built fresh from the adapter, with no recycled view, and its visible texts
        // are joined with "|". For example, texts "A" and "B" give "A|B", and a row with no text
        // gives "".
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = fragment.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join("|", texts(adapter.getView(i, null, fragment.getListView()))));
        }
        return rows;
    }

    /** Records the events EventFeedLoader posts. */
    public static class Updates {
        /**
         * Holds one entry per event, in arrival order.
         */
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void onEventUpdated(EventUpdateEvent event) {
            // A failed update, or one without an event, is stored as null so the count still
            // matches the number of posts.
            ids.add(event.getEventUpdateFailed() || event.getEvent() == null ? null : event.getEvent().getId());
        }
    }
}
