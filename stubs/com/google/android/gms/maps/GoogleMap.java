// Stand-in for the Google Maps SDK's map: keeps markers, camera, map type, traffic and the focused indoor building; no rendering.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnIndoorStateChangeListener {
        void onIndoorBuildingFocused();

        void onIndoorLevelActivated(IndoorBuilding building);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private View mView;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private CameraPosition mCameraPosition = new CameraPosition.Builder().build();
    private IndoorBuilding mFocusedBuilding;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnIndoorStateChangeListener mOnIndoorStateChangeListener;

    /** The placeholder view shows the map type as its colour. */
    void setView(View view) {
        mView = view;
        showMapType();
    }

    public void setMapType(int type) {
        mMapType = type;
        showMapType();
    }

    public int getMapType() {
        return mMapType;
    }

    private void showMapType() {
        if (mView == null) {
            return;
        }
        switch (mMapType) {
            case MAP_TYPE_SATELLITE:
                mView.setBackgroundColor(Color.rgb(40, 70, 40));
                break;
            case MAP_TYPE_TERRAIN:
                mView.setBackgroundColor(Color.rgb(200, 190, 150));
                break;
            case MAP_TYPE_HYBRID:
                mView.setBackgroundColor(Color.rgb(70, 100, 80));
                break;
            default:
                mView.setBackgroundColor(Color.rgb(230, 228, 220));
                break;
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera moves at once; the callback hears the end of the move. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mCameraPosition = update.mPosition;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        mOnIndoorStateChangeListener = listener;
    }

    /** A tap on a marker, as a user would make it: unless the listener consumes it, the info window shows. */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** A tap on a marker's info window, as a user would make it. */
    public void clickInfoWindow(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public IndoorBuilding getFocusedBuilding() {
        return mFocusedBuilding;
    }

    /** Brings a building into focus, as the camera coming over it would (null: none in focus). */
    public void focusBuilding(IndoorBuilding building) {
        mFocusedBuilding = building;
        if (building != null) {
            building.setMap(this);
        }
        if (mOnIndoorStateChangeListener != null) {
            mOnIndoorStateChangeListener.onIndoorBuildingFocused();
        }
    }

    /** Called by a level of a building on this map when it is activated. */
    public void onLevelActivated(IndoorBuilding building) {
        if (mOnIndoorStateChangeListener != null) {
            mOnIndoorStateChangeListener.onIndoorLevelActivated(building);
        }
    }
}
