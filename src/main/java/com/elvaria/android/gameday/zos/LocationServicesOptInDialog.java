/*
 * Builds an allow-or-decline dialog for location use. Both buttons store the answer in the default
 * shared preferences and then post a LocationServicesChangedEvent, so listeners can re-read it.
 * Allow also requests ACCESS_FINE_LOCATION when it is not granted yet, and the answer to that
 * request goes to the activity with request code 0.
 */
package com.elvaria.android.gameday.zos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.LocationServicesChangedEvent;

/**
 * Asks the user to opt in to the app's use of their location. The answer is stored under
 * SHARED_PREFERENCE_ENABLE_LOCATION_SERVICES and posted as a LocationServicesChangedEvent; opting
 * in also asks for the location permission when it is not granted yet.
 */
public class LocationServicesOptInDialog extends AlertDialog {

    public LocationServicesOptInDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.location_opt_in_title);
        setMessage(activity.getString(R.string.location_opt_in_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.location_opt_in_allow), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The preference is saved before the permission prompt, so it reads enabled even
                // if the user then denies the permission.
                save(activity, true);
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 is what the activity's permission result callback receives.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
            }
        });
        // Only the two buttons store an answer; closing the dialog any other way stores nothing
        // here.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.location_opt_in_decline), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save(activity, false);
            }
        });
    }

    private static void save(Activity activity, boolean enabled) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a listener that reads them on the event already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(GamedayApplication.SHARED_PREFERENCE_ENABLE_LOCATION_SERVICES, enabled)
                .apply();
        // Posted after the write, so the event never arrives ahead of the stored answer.
        BusProvider.getInstance().post(new LocationServicesChangedEvent());
    }
}
