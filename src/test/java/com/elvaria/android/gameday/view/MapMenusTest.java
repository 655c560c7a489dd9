/*
 * Robolectric tests for the map overlay's floating button menu and its layers adapter. The first
 * test inflates the overlay and clicks the layers menu's main button twice. It checks the expanded
 * flag, the visibility of the items' container and the listener calls. The second test stores a
 * category preference, fills a MapLayersAdapter with two categories, and checks each row's checked
 * state and the marker icon that arrives later.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.adapter.MapLayersAdapter;
import com.elvaria.android.gameday.floatingactionbutton.FloatingActionsMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map's floating button menus and its layers list. */
@RunWith(RobolectricTestRunner.class)
public class MapMenusTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own themed
     * context.
     */
    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void menuMainButtonExpandsAndCollapsesItsButtons() {
        View overlay = LayoutInflater.from(mContext).inflate(R.layout.view_gameday_map_overlay, null);
        FloatingActionsMenu layers = (FloatingActionsMenu) overlay.findViewById(R.id.button_layers);
        // Records listener calls in order. The list is final so the anonymous listener can capture
        // it.
        final List<String> calls = new ArrayList<>();
        layers.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override public void onMenuExpanded() { calls.add("expanded"); }
            @Override public void onMenuCollapsed() { calls.add("collapsed"); }
        });
        // The menu's main button is its last child.
        Button main = (Button) layers.getChildAt(layers.getChildCount() - 1);
        View amenities = overlay.findViewById(R.id.button_amenities);
        assertEquals(mContext.getString(R.string.map_button_layers), main.getText().toString());
        assertFalse(layers.isExpanded());
        // The amenities button's parent is the container the menu shows and hides; it is GONE
        // while the menu is collapsed.
        assertEquals(View.GONE, ((View) amenities.getParent()).getVisibility());

        // Each click on the main button toggles the menu: the first expands it and the second
        // collapses it.
        main.performClick();
        assertTrue(layers.isExpanded());
        assertEquals(View.VISIBLE, ((View) amenities.getParent()).getVisibility());
        main.performClick();
        assertFalse(layers.isExpanded());
        assertEquals(View.GONE, ((View) amenities.getParent()).getVisibility());
        layers.collapse(); // already collapsed: no second call
        // Exactly one expand and one collapse call: the extra collapse() on a collapsed menu adds
        // nothing.
        assertEquals("[expanded, collapsed]", calls.toString());
    }

    @Test
    public void layerRowsFollowTheCategoryPreferencesAndShowTheMarkerIcon() throws Exception {
        // apply() updates the in-memory preferences at once, so the adapter built next sees
        // Parking stored as false.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("Parking", false).apply();
        MapLayersAdapter adapter = new MapLayersAdapter(mContext, SampleFeeds.loadConfig());
        adapter.add("Food");
        adapter.add("Parking");
        FrameLayout parent = new FrameLayout(mContext);
        final CheckedTextView food = (CheckedTextView) adapter.getView(0, null, parent);
        CheckedTextView parking = (CheckedTextView) adapter.getView(1, null, parent);
        assertEquals("Food", food.getText().toString());
        // Food has no stored value and shows checked, while Parking's stored false shows
        // unchecked.
        assertTrue(food.isChecked());
        assertFalse(parking.isChecked());

        // the row's icon is the category's marker from the amenities feed
        FeedServerRule.idleUntil(() -> food.getCompoundDrawables()[0] != null);
    }
}
