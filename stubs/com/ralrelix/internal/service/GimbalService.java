// Stand-in for the beacon SDK's background service: started and stopped by the app; the managers do the delivering.
// It hosts the breadcrumb upload job: the platform's location fixes go into the fix store, and the job posts them to
// the beacon server (a host name, reached through the proxy setting like every feed).
package com.ralrelix.internal.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import com.ralrelix.android.util.JobScheduler;
import com.ralrelix.android.util.TimeProvider;
import com.ralrelix.breadcrumbs.BreadcrumbFixStore;
import com.ralrelix.breadcrumbs.BreadcrumbsUploadJob;
import com.ralrelix.internal.persistance.IdentityStore;
import com.ralrelix.internal.persistance.SettingsStore;
import com.ralrelix.internal.rest.context.EndpointResolver;
import com.ralrelix.internal.rest.context.RestClient;
import com.ralrelix.protocol.BCFix;

import java.util.LinkedHashMap;
import java.util.Map;

public class GimbalService extends Service implements LocationListener {
    private static final String SERVER_URL = "http://api.ralrelix.example/beacon";
    private static final long UPLOAD_INTERVAL_MILLIS = 1000;

    private final BreadcrumbFixStore mFixStore = new BreadcrumbFixStore();
    private BreadcrumbsUploadJob mUploadJob;

    @Override
    public void onCreate() {
        super.onCreate();
        TimeProvider timeProvider = new TimeProvider();
        mUploadJob = new BreadcrumbsUploadJob(mFixStore, new SettingsStore(true, UPLOAD_INTERVAL_MILLIS), new IdentityStore(),
                new JobScheduler(timeProvider), timeProvider, new EndpointResolver(SERVER_URL), new RestClient());
        mUploadJob.start();
        // The enabled providers' updates, as the fused location stand-in reads them (the passive one would repeat them).
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, UPLOAD_INTERVAL_MILLIS, 0f, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no location permission: no breadcrumbs from this provider
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        mUploadJob.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Map<String, Object> fix = new LinkedHashMap<>();
        fix.put("lat", location.getLatitude());
        fix.put("lng", location.getLongitude());
        fix.put("accuracy", location.getAccuracy());
        fix.put("time", location.getTime());
        mFixStore.addFix(new BCFix(fix));
    }
}
