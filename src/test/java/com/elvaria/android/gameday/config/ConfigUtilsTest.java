/*
 * Loads the sample configs through SampleFeeds.loadConfig, some with a JSON edit made first, and
 * checks what the app state and AppConfigManager make of them. The tests cover section orders per
 * sport with their fallback to the default, engineering metadata surviving empty CMS metadata, the
 * schools listed for a sport, and values filled into feed URL templates.
 */
package com.elvaria.android.gameday.config;

import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.appconfig.School;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.networking.config.AppConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elvaria.android.gameday.config.SplashConfigTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the config merge rests on: per-sport section orders, schools and sport codes kept through the conversion. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {
    @Test
    public void eachSportOrderHasMoreAfterItsTabItems() throws Exception {
        JSONObject cms = new JSONObject(SampleFeeds.configFile("cms"));
        // org.json reads unquoted keys and values, so these literals parse as strings and arrays.
        cms.put("defaultOrder", new JSONObject("{tabBarItems:[stream,live],moreItems:[guide,audio]}"));
        JSONArray sports = cms.getJSONArray("sports");
        // Null lists here and empty lists for the added third sport are both expected to fall back
        // to the default order.
        sports.getJSONObject(0).put("order", new JSONObject("{tabBarItems:null,moreItems:null}"));
        sports.getJSONObject(1).put("order", new JSONObject("{tabBarItems:[live,schedules],moreItems:[bracket]}"));
        // a third sport falling back to the default as well
        sports.put(new JSONObject("{code:w-soccer,name:Soccer,order:{tabBarItems:[],moreItems:[]}}"));
        SLAppState state = SampleFeeds.loadConfig(SampleFeeds.configFile("engineering"), cms.toString());

        // The merged order is the tab bar items, then "more", then the more items.
        List<String> defaultOrder = Arrays.asList("stream", "live", "more", "guide", "audio");
        AppConfigManager manager = state.getAppConfigManager();
        assertEquals(defaultOrder, ids(manager.getSectionsForSport(state.getSportBySportCode("m-footbl"))));
        assertEquals(Arrays.asList("live", "schedules", "more", "bracket"),
                ids(manager.getSectionsForSport(state.getSportBySportCode("m-baskbl"))));
        assertEquals(defaultOrder, ids(manager.getSectionsForSport(state.getSportBySportCode("w-soccer"))));
        // The default order is also stored under the sections key "default".
        assertEquals(defaultOrder, ids(state.getAppConfig().getSections().get("default")));
    }

    @Test
    public void emptyCmsMetadataKeepsTheEngineeringMetadata() throws Exception {
        JSONObject cms = new JSONObject(SampleFeeds.configFile("cms"));
        // An empty metadata object must not replace what the engineering config supplied.
        cms.put("metadata", new JSONObject());
        SLAppState state = SampleFeeds.loadConfig(SampleFeeds.configFile("engineering"), cms.toString());
        assertEquals("nfu-partner-code", state.getAppConfig().getMetadata().get("ooyalaPartnerCode"));
    }

    @Test
    public void sportsListKeepsSchoolsAndSportCodesKeyTheirOrders() throws Exception {
        SLAppState state = SampleFeeds.loadConfig();
        for (Sport sport : state.getSports()) {
            // Each sport code must key its own sections entry; the code is the failure message.
            assertTrue(sport.getSportCode(), state.getAppConfig().getSections().containsKey(sport.getSportCode()));
        }
        List<String> codes = new ArrayList<>();
        for (School school : state.getSchoolsForSportCode("m-baskbl")) codes.add(school.getSchoolCode());
        // The schools come back in this order for the basketball code.
        assertEquals(Arrays.asList("nfu", "esu", "rvc", "lkt"), codes);
    }

    @Test
    public void templateValuesGoIntoUrlsAsTheyAre() throws Exception {
        AppConfigManager manager = SampleFeeds.loadConfig().getAppConfigManager();
        // The values after the template are name and value pairs. "$" and "\" must land literally,
        // and "${code=id}" filled from "id" becomes "code=A$5".
        assertEquals("http://cdn.mediahost.example/amenities/$1 Deals\\Drinks.png?code=A$5",
                manager.getPopulatedFeedUrl("http://cdn.mediahost.example/amenities/${amenity}.png?${code=id}",
                        "amenity", "$1 Deals\\Drinks", "id", "A$5"));
    }
}
