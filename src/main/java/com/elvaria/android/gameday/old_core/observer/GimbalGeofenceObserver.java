package com.elvaria.android.gameday.old_core.observer;

/**
 * Told by the main screen when the selected sport changes, so a geofence can re-check its place.
 */
public interface GimbalGeofenceObserver {
    void onSportSelectionChanged();
}
