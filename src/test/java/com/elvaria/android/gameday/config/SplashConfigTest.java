/*
 * Runs SplashActivity through its whole lifecycle under Robolectric against the feed rule, then
 * checks what it left in the application's SLAppState and metadata. The test drives the splash up
 * with setup(), waits on the state's stat-mapping flag and tears the activity down before any
 * assertion, so every check reads state that outlives the activity. It then compares merged
 * metadata, the section order built from the CMS sample's defaultOrder, the two sports and one
 * stat descriptor.
 */
package com.elvaria.android.gameday.config;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.activity.SplashActivity;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.settings.AlertsPreferenceHelper;
import com.elvaria.android.gameday.utils.MetaData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The splash fetches the engineering and CMS configs and the stat descriptors from the feed server into the app state. */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {
    /**
     * JUnit creates a fresh instance of this class, and so of this rule, for each test method.
     */
    @Rule public FeedServerRule feeds = new FeedServerRule();

    /**
     * Keeps the sections' order, so comparing this list with the expected one checks order as well
     * as membership; an empty input gives an empty list.
     */
    static List<String> ids(List<Section> sections) {
        List<String> ids = new ArrayList<>();
        for (Section section : sections) ids.add(section.getId());
        return ids;
    }

    @Test
    public void splashLoadsConfigSportsAndStatDescriptors() throws Exception {
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();
        final SLAppState state = app.getAppState();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The wait covers only the stat-mapping flag; the config and sport checks below rely on
        // those already being in the state by the time it is set.
        FeedServerRule.idleUntil(() -> state.isLoadedStatMappings());
        // Destroying the activity before asserting shows that the loaded values are held by the
        // application's state, not by the activity.
        splash.pause().stop().destroy();

        // merged metadata: CMS keys beside the engineering ones
        assertEquals("Northfield Gameday", MetaData.getSafeString(app, "splashTitle"));
        assertEquals("nfu-partner-code", MetaData.getSafeString(app, "ooyalaPartnerCode"));
        // The scores section id comes from a string resource, so this lookup follows whatever id
        // the app's resources define.
        assertNotNull(state.getAppConfigManager().getFeedBySectionId(app.getString(R.string.section_id_gameday_scores)));

        // the default order as MainActivity reads it: tab items, "more", more items, each resolved to a section of either config
        JSONObject order = new JSONObject(SampleFeeds.configFile("cms")).getJSONObject("defaultOrder");
        // The expected list is tab items, then the literal "more", then more items; with tab items
        // a, b and one more item c it is [a, b, "more", c], with "more" at index 2.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < order.getJSONArray("tabBarItems").length(); i++) expected.add(order.getJSONArray("tabBarItems").getString(i));
        expected.add("more");
        for (int i = 0; i < order.getJSONArray("moreItems").length(); i++) expected.add(order.getJSONArray("moreItems").getString(i));
        // Called with a null sport code, it is expected to return the whole default order,
        // resolved to Section objects.
        List<Section> sections = AlertsPreferenceHelper.getSectionsForSportCode(null, app);
        assertEquals(expected, ids(sections));
        // The id is the failure message and the title is the value checked, so a section without a
        // title fails naming its id.
        for (Section section : sections) assertNotNull(section.getId(), section.getTitle());
        // After the equality check above, the index of "more" in the expected list is also its
        // index in sections.
        assertEquals("More", sections.get(expected.indexOf("more")).getTitle());

        assertEquals(2, state.getSports().size());
        Sport football = state.getSportBySportCode("m-footbl");
        assertEquals("Football", football.getSportName());
        assertEquals("2024", football.getSeason());
        assertEquals(4, football.getExpectedPeriods());
        assertEquals("Foxes Field", football.getVenue().getName());
        assertEquals("Men's Basketball", state.getSportBySportCode("m-baskbl").getSportName());

        StatDescriptor totalYards = null;
        // The loop keeps the last descriptor with the key; if none matches, totalYards stays null
        // and reading its label below throws a NullPointerException instead of an assertion
        // failure.
        for (StatDescriptor descriptor : state.getStatDescriptorList()) if ("totalYards".equals(descriptor.key)) totalYards = descriptor;
        assertEquals("Total Yards", totalYards.label);
    }
}
