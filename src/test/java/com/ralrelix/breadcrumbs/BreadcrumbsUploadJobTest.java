package com.ralrelix.breadcrumbs;

import com.elvaria.android.gameday.FeedServerRule;
import com.ralrelix.android.util.JobScheduler;
import com.ralrelix.android.util.TimeProvider;
import com.ralrelix.internal.persistance.IdentityStore;
import com.ralrelix.internal.persistance.SettingsStore;
import com.ralrelix.internal.rest.context.EndpointResolver;
import com.ralrelix.internal.rest.context.RestClient;
import com.ralrelix.protocol.BCFix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The breadcrumb upload against the feed server: stubs/feeds/beacon/breadcrumbs answers 200, a path without a file 404. */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbsUploadJobTest {
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private final BreadcrumbFixStore mStore = new BreadcrumbFixStore();

    @Test
    public void storedFixesLeaveOnlyAfterTheServerAcceptsTheUpload() throws Exception {
        mStore.addFix(new BCFix(Collections.singletonMap("lat", 40.1)));
        mStore.addFix(new BCFix(Collections.singletonMap("lat", 40.2)));
        try {
            job("http://cdn.mediahost.example/nowhere", new SettingsStore(true, 50)).runJob();
            fail("a 404 must fail the upload");
        } catch (IOException expected) {
            assertEquals(2, mStore.getFixes().size());
        }

        BreadcrumbsUploadJob job = job("http://cdn.mediahost.example/beacon", new SettingsStore(true, 50));
        job.start();
        for (int i = 0; i < 200 && !mStore.getFixes().isEmpty(); i++) Thread.sleep(50);
        job.stop();
        assertEquals(0, mStore.getFixes().size());
    }

    @Test
    public void uploadDelayFollowsTheSettings() {
        assertEquals(60000L, job("http://cdn.mediahost.example/beacon", new SettingsStore(true, 60000)).getDelayMillis());
        assertEquals(Long.MAX_VALUE / 2, job("http://cdn.mediahost.example/beacon", new SettingsStore(false, 60000)).getDelayMillis());
    }

    private BreadcrumbsUploadJob job(String server, SettingsStore settings) {
        TimeProvider time = new TimeProvider();
        return new BreadcrumbsUploadJob(mStore, settings, new IdentityStore(), new JobScheduler(time), time,
                new EndpointResolver(server), new RestClient());
    }
}
