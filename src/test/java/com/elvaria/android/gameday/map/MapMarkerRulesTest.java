/*
 * Checks which amenity markers the map tab puts on the map. It expects one marker per distinct
 * venue entry, no leftover marker when a venue is replaced while its icons load, and visibility by
 * category switch stored in the default preferences. Venues are fed by posting an EventUpdateEvent
 * on the BusProvider bus, with an Event built from JSON by stadiumEvent and amenity; the stadium
 * itself is a marker titled with the venue name. A sport change is posted on NavigationBus and is
 * expected to turn the category switches back on.
 */
package com.elvaria.android.gameday.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which amenity markers the map tab places and shows. */
@RunWith(RobolectricTestRunner.class)
public class MapMarkerRulesTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private MapTab mTab;
    /**
     * Default shared preferences, where each category's switch is a boolean keyed by the category
     * name.
     */
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        // mTab stays null until a test opens the tab, so tearDown skips closing when nothing was
        // opened.
        SampleFeeds.loadConfig();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (mTab != null) mTab.close();
    }

    /**
     * Builds one related-venue JSON object in which only the name, category and latitude vary; for
     * example amenity("Gate A","Gate","44.4589") gives a Gate entry at 44.4589, -93.1622.
     */
    private static String amenity(String name, String category, String lat) {
        return "{\"name\":\"" + name + "\",\"category\":\"" + category + "\",\"subcategory\":\"Entrance\","
                + "\"latitude\":\"" + lat + "\",\"longitude\":\"-93.1622\"}";
    }

    /** A football event at the stadium with the given related venues. */
    private static Event stadiumEvent(String related) {
        // related is spliced in raw, so it must be comma-separated JSON objects; Gson fills only
        // the fields present.
        return new Gson().fromJson("{\"sportCode\":\"m-footbl\",\"venue\":{\"name\":\"Foxes Field\","
                + "\"latitude\":\"44.4583\",\"longitude\":\"-93.1616\",\"related\":[" + related + "]}}", Event.class);
    }

    @Test
    public void eachVenueIsPlacedOnceHoweverOftenItIsListedOrUpdated() throws Exception {
        mTab = MapTab.open();
        // A pause and resume must not add a second set of markers; after 2 s of idling each title
        // still appears once.
        mTab.controller.pause().resume();
        MapTab.idle(2000);
        assertEquals(Arrays.asList("First Aid North", "Fox Den Grill", "Foxes Field", "Gate A", "Lot P1"), mTab.titles());

        // Four entries: two identical Gate A, a Gate A shifted to 44.4590, and Gate B. The
        // identical pair collapses while the shifted one stays, giving three amenity markers plus
        // the stadium, and the earlier amenities are gone.
        BusProvider.getInstance().post(new EventUpdateEvent(stadiumEvent(amenity("Gate A", "Gate", "44.4589") + ","
                + amenity("Gate A", "Gate", "44.4589") + "," + amenity("Gate A", "Gate", "44.4590") + ","
                + amenity("Gate B", "Gate", "44.4589"))));
        MapTab.idle(500);
        assertEquals(Arrays.asList("Foxes Field", "Gate A", "Gate A", "Gate B"), mTab.titles());

        // a venue left while its icons still load leaves no marker behind
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        // Evicting the gate icon from Picasso's cache means the next gate markers must load their
        // icon again.
        Picasso.with(app).invalidate(app.getAppState().getAppConfigManager().getFeedUrlBySectionId("amenities", "amenity", "ic_map_marker_gate"));
        // Posted back to back, so Gate C's venue is replaced before its icon can arrive.
        for (String gate : new String[]{"Gate C", "Gate D"}) {
            BusProvider.getInstance().post(new EventUpdateEvent(stadiumEvent(amenity(gate, "Gate", "44.4589"))));
        }
        // Gate D's marker appears asynchronously, so it is awaited by title before the check.
        mTab.awaitMarker("Gate D");
        MapTab.idle(500);
        // Only the stadium and Gate D remain, so Gate C's late icon added nothing.
        assertEquals(Arrays.asList("Foxes Field", "Gate D"), mTab.titles());
    }

    @Test
    public void aCategoryShowsItsMarkersUnlessSwitchedOffUntilTheSportChanges() throws Exception {
        // Parking is off before the tab opens, so Lot P1 starts hidden; commit() writes
        // synchronously.
        mPrefs.edit().putBoolean("Parking", false).commit();
        mTab = MapTab.open();
        assertEquals(Arrays.asList("(Lot P1)", "First Aid North", "Fox Den Grill", "Foxes Field", "Gate A"), mTab.titles());

        // a switch acts at once on its own category's markers only, whatever their names
        mPrefs.edit().putBoolean("Gate", false).commit();
        // "Fox" names no category, yet it is a prefix of both Fox Den Grill and Foxes Field, and
        // neither of them hides.
        mPrefs.edit().putBoolean("Fox", false).commit();
        // No looper time passes between the commits and this check, so the change takes effect
        // within the commits themselves.
        assertEquals(Arrays.asList("(Gate A)", "(Lot P1)", "First Aid North", "Fox Den Grill", "Foxes Field"), mTab.titles());

        // another sport: every category of the venue shows again
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        // The sport is looked up by its code from the app state, and the check follows with no
        // idling.
        NavigationBus.getInstance().post(new SportSelectedEvent(app.getAppState().getSportBySportCode("m-baskbl")));
        // Both reads default to false, so both keys must have been written back as true.
        assertTrue(mPrefs.getBoolean("Parking", false) && mPrefs.getBoolean("Gate", false));
    }
}
