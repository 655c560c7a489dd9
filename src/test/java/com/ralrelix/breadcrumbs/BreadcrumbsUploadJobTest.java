/*
 * Drives the app through MainActivity under Robolectric, runs the beacon service the activity
 * starts, and reaches that service's upload job fix store by reflection. A simulated GPS fix is
 * sent while http.proxyPort is 1, so the fix must stay in the store; once the property is
 * restored, the store must empty. tearDown ends the service, removes the factory's Gimbal and
 * closes the activity.
 */
package com.ralrelix.breadcrumbs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.elvaria.android.gameday.FeedServerRule;
import com.elvaria.android.gameday.SampleFeeds;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.gimbal.SLGimbalFactory;
import com.ralrelix.internal.service.GimbalService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Breadcrumbs as the app starts beacons: the beacon service it starts takes in the platform's location fixes and its
 * upload job posts them, encrypted, to the feed server's stubs/feeds/beacon/breadcrumbs.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbsUploadJobTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private ActivityController<MainActivity> mMain;
    private ServiceController<GimbalService> mService;

    @After
    public void tearDown() {
        if (mService != null) mService.destroy();
        SLGimbalFactory.removeGimbal();
        if (mMain != null) mMain.pause().stop().destroy();
    }

    @Test
    public void aLocationFixLeavesTheStoreOnlyOnceTheServerAcceptsItsUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SampleFeeds.loadConfig(true);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every service start the activity queued; only the GimbalService intent is built,
        // created and given one start command (flags 0, start id 1).
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, GimbalService.class).equals(i.getComponent())) {
                mService = Robolectric.buildService(GimbalService.class, i).create().startCommand(0, 1);
            }
        }
        // mUploadJob is private, so it is read by reflection; the test relies on that field name
        // and on the job's fixStore field.
        Field job = GimbalService.class.getDeclaredField("mUploadJob");
        job.setAccessible(true);
        BreadcrumbFixStore store = ((BreadcrumbsUploadJob) job.get(mService.get())).fixStore;

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.1);
        location.setLongitude(-75.2);
        String proxyPort = System.getProperty("http.proxyPort");
        try {
            // the server out of reach: the fix stays for a later run
            System.setProperty("http.proxyPort", "1");
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            // Idling the main looper runs the work the fix queued there; the 2.5 s sleep lets work
            // off the main thread run before the store is read.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(2500);
            assertEquals(1, store.getFixes().size());
            // The stored fix is a map whose lat must be the 40.1 set above, which shows it is the
            // simulated fix.
            assertEquals(40.1, ((Map<?, ?>) store.getFixes().get(0).getFix()).get("lat"));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // With the real proxy port back, the job can reach the feed server; the test ends once an
        // upload is accepted and the store is empty.
        FeedServerRule.idleUntil(() -> store.getFixes().isEmpty());
    }
}
