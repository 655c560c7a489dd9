/*
 * Exercises the map tab's controls on the sample venue, with each test opening its own MapTab and
 * leaving tearDown to close it. It covers the initial markers and camera, and the map type and
 * traffic buttons, with the type stored in the default preferences. It also covers sharing and
 * centring on the last known location, the directions intent from an info window tap, the indoor
 * floor slider, and recreating the tab from saved state or from a bare fragment. Location is
 * arranged through the LocationManager shadow before the tab opens, and started intents are read
 * from the activity's shadow.
 */
package com.elvaria.android.gameday.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.model.TabSection;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.IndoorBuilding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Assigned in each test as soon as a tab exists, so tearDown closes it even when an assertion
     * fails.
     */
    private MapTab mTab;

    @Before
    public void setUp() throws Exception {
        SampleFeeds.loadConfig();
    }

    @After
    public void tearDown() {
        if (mTab != null) mTab.close();
    }

    @Test
    public void showsTheStadiumAndOneMarkerPerAmenity() throws Exception {
        MapTab tab = mTab = MapTab.open();
        // the live event's venue: its stadium and its four amenities, each once, with the camera on the stadium
        assertEquals(Arrays.asList("First Aid North", "Fox Den Grill", "Foxes Field", "Gate A", "Lot P1"), tab.titles());
        // The camera sits on the stadium's coordinates within 1e-6 degrees, at exactly zoom 17.5.
        assertEquals(44.4583, tab.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(-93.1616, tab.map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(17.5f, tab.map.getCameraPosition().zoom, 0f);
        assertEquals(VISIBLE, tab.view(R.id.button_amenities).getVisibility());

        // Moving the camera to 0,0 first makes the venue button's effect observable; otherwise the
        // target would already be the stadium.
        tab.map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(new LatLng(0, 0)).build()));
        tab.view(R.id.button_venue).performClick();
        assertEquals(44.4583, tab.map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void mapTypeAndTrafficButtonsAndTheTypeIsKeptForTheNextVisit() throws Exception {
        MapTab tab = mTab = MapTab.open();
        // Hybrid with traffic on is what the tab shows when no mode is stored.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, tab.map.getMapType());
        assertTrue(tab.map.isTrafficEnabled());
        tab.view(R.id.button_terrain).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, tab.map.getMapType());
        tab.view(R.id.button_traffic).performClick();
        assertFalse(tab.map.isTrafficEnabled());
        tab.close();
        // -1 as the default, so a missing key cannot pass as a map type; this is read after the
        // activity is destroyed.
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, PreferenceManager.getDefaultSharedPreferences(tab.activity)
                .getInt("shared_preference_map_view_mode", -1));

        // A second activity; with no open(), only awaitMap is needed, because the type check needs
        // no markers.
        MapTab again = mTab = new MapTab();
        again.awaitMap();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, again.map.getMapType());
        again.view(R.id.button_normal).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, again.map.getMapType());
        again.view(R.id.button_satellite).performClick();
        // The satellite button yields HYBRID, not SATELLITE.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, again.map.getMapType());
    }

    @Test
    public void shareSendsTheLocationOfTheLastFix() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.46);
        fix.setLongitude(-93.16);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Registered before the tab opens, so this GPS location is the last known one when the tab
        // starts.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapTab tab = mTab = MapTab.open();

        tab.view(R.id.button_share).performClick();
        Intent share = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Meet me at the Northfield game", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text carries the sport name and the location's coordinates exactly as set: 44.46,
        // -93.16.
        assertEquals("Meet me at the Northfield Football game: 44.46, -93.16", share.getStringExtra(Intent.EXTRA_TEXT));

        tab.view(R.id.button_me).performClick();
        // Centring on me moves the camera to the same location.
        assertEquals(44.46, tab.map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void withoutLocationShareAndCentreOnMeSayItIsUnavailable() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location disabled before opening, my-location stays off on the map.
        shadowOf(locations).setLocationEnabled(false);
        MapTab tab = mTab = MapTab.open();
        assertFalse(tab.map.isMyLocationEnabled());

        tab.view(R.id.button_share).performClick();
        assertEquals("Location unavailable for sharing", ShadowToast.getTextOfLatestToast());
        tab.view(R.id.button_me).performClick();
        assertEquals("Location unavailable", ShadowToast.getTextOfLatestToast());
        // After the failed attempt, the centre-on-me button is gone.
        assertEquals(GONE, tab.view(R.id.button_me).getVisibility());
    }

    @Test
    public void infoWindowTapAsksForDirectionsToTheMarker() throws Exception {
        MapTab tab = mTab = MapTab.open();
        // A marker click only shows its info window; the intent comes from the info window click.
        tab.map.clickMarker(tab.marker("Gate A"));
        assertTrue(tab.marker("Gate A").isInfoWindowShown());
        tab.map.clickInfoWindow(tab.marker("Gate A"));

        Intent directions = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination uses six decimals, so Gate A's 44.4589 and -93.1622 become
        // 44.458900,-93.162200, followed by the title in parentheses.
        assertEquals("http://maps.google.com/maps?&daddr=44.458900,-93.162200 (Gate A)", directions.getDataString());
        // Addressed to the Google Maps app package rather than any viewer.
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
    }

    @Test
    public void floorSliderShowsTheLevelsOfTheFocusedBuilding() throws Exception {
        MapTab tab = mTab = MapTab.open();
        // Levels are listed top floor first, and active index 1 is floor "2".
        IndoorBuilding building = new IndoorBuilding(Arrays.asList("3", "2", "1", "G"), 1);
        tab.map.focusBuilding(building);

        SeekBar slider = (SeekBar) tab.view(R.id.indoor_layers_slider);
        assertEquals(VISIBLE, tab.view(R.id.indoor_slider_container).getVisibility());
        assertEquals(GONE, tab.view(R.id.button_layers).getVisibility());
        assertEquals("3", ((TextView) tab.view(R.id.indoor_layers_top_value)).getText().toString());
        assertEquals("G", ((TextView) tab.view(R.id.indoor_layers_bottom_value)).getText().toString());
        // the thumb sits on the active floor ("2": progress counts from the bottom), which stays active
        assertEquals(3, slider.getMax());
        // Max 3 for four levels, and progress 2 = size - 1 - activeIndex = 4 - 1 - 1.
        assertEquals(2, slider.getProgress());
        assertEquals(1, building.getActiveLevelIndex());

        // Clicking the bottom label moves one level down, from index 1 to 2 (floor "1"), rather
        // than jumping to G at index 3.
        tab.view(R.id.indoor_layers_bottom_value).performClick();
        assertEquals(2, building.getActiveLevelIndex());
        assertEquals("1", ((TextView) tab.view(R.id.indoor_layers_current_floor)).getText().toString());

        // A single-level building hides the slider and brings back the layers button.
        tab.map.focusBuilding(new IndoorBuilding(Arrays.asList("G"), 0));
        assertEquals(GONE, tab.view(R.id.indoor_slider_container).getVisibility());
        assertEquals(VISIBLE, tab.view(R.id.button_layers).getVisibility());
    }

    @Test
    public void aTabRestoredWithItsFloorPlanWaitsForItsMap() throws Exception {
        MapTab tab = mTab = MapTab.open();
        tab.map.focusBuilding(new IndoorBuilding(Arrays.asList("2", "1"), 0));
        Bundle saved = new Bundle();
        // Fills the bundle with the building focused and the slider showing, as the system would
        // before the process goes.
        tab.controller.saveInstanceState(saved);
        tab.close();

        // the process is gone: a new activity restores the tab from the saved state
        mTab = new MapTab(saved);
        // Only the map and the stadium marker are awaited on the restored tab.
        mTab.awaitMap();
        mTab.awaitMarker("Foxes Field");
    }

    @Test
    public void theTabCreatedWithoutArgumentsStillShowsTheStadium() throws Exception {
        MapTab tab = mTab = MapTab.open();
        // commitNow swaps in a fresh map fragment synchronously under the same tag, so awaitMap
        // sees a new fragment and asks for its map.
        tab.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, TabSection.getFragment(TabSection.Page.MAP), BaseFeedLoader.TAG_CONTENT_CONTAINER).commitNow();
        tab.awaitMap();
        tab.awaitMarker("Foxes Field");
    }
}
