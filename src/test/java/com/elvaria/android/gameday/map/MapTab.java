/*
 * Test helper that opens MainActivity on the map section and gives tests the GoogleMap, its
 * markers and the tab's views. The constructor builds and sets up the activity, optionally from a
 * saved state. awaitMap then finds the map fragment under the content container tag and asks it
 * for its map, and awaitMarker waits for a marker with a given title. open chains both waits for
 * the first-aid marker and then idles two seconds, closing the activity if either wait fails.
 * fragment and map are filled only by awaitMap, so view, marker and titles need it to have run.
 */
package com.elvaria.android.gameday.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.fragment.GameDayGoogleMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The map tab of the sample school, opened through MainActivity as a user opens it, once the splash's configs are in. */
final class MapTab {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    /**
     * Set by awaitMap, and replaced when a new fragment takes the content container, as after a
     * restore or a replace transaction.
     */
    GameDayGoogleMapFragment fragment;
    /**
     * Delivered by getMapAsync, and reset to null whenever the fragment changes so the old
     * fragment's map is never used.
     */
    GoogleMap map;

    /** Opens the tab and waits until the live event's venue shows its stadium and amenity markers. */
    static MapTab open() throws Exception {
        MapTab tab = new MapTab();
        try {
            // The map comes first, because awaitMarker reads map.getMarkers().
            tab.awaitMap();
            tab.awaitMarker("First Aid North");
        } catch (Throwable e) {
            tab.close();
            throw e;
        }
        // Two more seconds let work still queued after the first marker settle before the tests
        // assert.
        idle(2000);
        return tab;
    }

    MapTab() {
        this(null);
    }

    MapTab(Bundle savedState) {
        String mapSection = RuntimeEnvironment.getApplication().getString(R.string.section_id_gameday_map);
        // The extra names the map section through the app's string resource, so MainActivity opens
        // straight on the tab.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_selected_section", mapSection));
        // setup(Bundle) runs the restore steps with the bundle, as for an activity recreated after
        // its process was gone.
        if (savedState == null) controller.setup(); else controller.setup(savedState);
        activity = controller.get();
    }

    void awaitMap() throws Exception {
        FeedServerRule.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
            // Compared by identity, so only an unseen fragment triggers a new getMapAsync, and
            // repeated polls do not ask again.
            if (f != fragment && f instanceof GameDayGoogleMapFragment) {
                fragment = (GameDayGoogleMapFragment) f;
                map = null;
                fragment.getMapAsync(m -> map = m);
            }
            // Ready only when the map has arrived and the overlay holding the tab's buttons is
            // visible.
            return map != null && view(R.id.gameday_map_overlay).getVisibility() == View.VISIBLE;
        });
    }

    void awaitMarker(String title) throws Exception {
        try {
            FeedServerRule.idleUntil(() -> marker(title) != null);
        } catch (AssertionError e) {
            // The message lists the current titles, for example "no Gate D among [Foxes Field]".
            throw new AssertionError("no " + title + " among " + titles());
        }
    }

    void close() {
        controller.pause().stop().destroy();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running everything that falls due in that
        // span, including delayed posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    View view(int id) {
        // Searches only the fragment's view, so awaitMap must already have set fragment.
        return fragment.getView().findViewById(id);
    }

    Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            // Returns the first marker with an equal title; with duplicates such as two Gate A
            // markers, the earlier one in getMarkers order wins.
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    /** Titles of the markers on the map, hidden ones in brackets. */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.isVisible() ? marker.getTitle() : "(" + marker.getTitle() + ")");
        // Sorting makes the assertions independent of the order markers were added; '(' sorts
        // before letters, so hidden titles come first.
        java.util.Collections.sort(titles);
        return titles;
    }
}
