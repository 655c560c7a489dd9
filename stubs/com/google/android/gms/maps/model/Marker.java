// Stand-in for the Google Maps SDK's marker: position, title, visibility and info window state on its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private boolean mVisible = true;
    private boolean mInfoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            mInfoWindowShown = false;
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    /** A map shows one info window at a time. */
    public void showInfoWindow() {
        for (Marker marker : mMap.getMarkers()) {
            marker.mInfoWindowShown = false;
        }
        mInfoWindowShown = mVisible;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mInfoWindowShown = false;
        mMap.removeMarker(this);
    }
}
