package com.elvaria.android.gameday.main;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.facebook.FacebookSdk;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Process start: GamedayApplication.onCreate sets up the SDKs and the URL template properties. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateSetsUpSdksAndTemplateProperties() {
        GamedayApplication app = (GamedayApplication) RuntimeEnvironment.getApplication();

        // the template properties fill the config URLs: env, version, platform, app code
        assertEquals("http://cdn.mediahost.example/apps/prod/config/gameday/v8.10/android/cms_nfugameday.json",
                UrlGenerator.getCmsConfigUrl(app));
        assertEquals("nfu", app.getAppState().getAppConfigManager().getPopulatedFeedUrl("${schoolCode}"));

        // push took off with user notifications on; Volley, Facebook and analytics are ready
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertNotNull(SLVolley.getRequestQueue());
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&sc=start"));
    }
}
