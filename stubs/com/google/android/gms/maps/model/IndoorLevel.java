// Stand-in for the Google Maps SDK's indoor level: a short name; activating it makes it its building's active level.
package com.google.android.gms.maps.model;

public final class IndoorLevel {
    private final IndoorBuilding mBuilding;
    private final String mShortName;

    IndoorLevel(IndoorBuilding building, String shortName) {
        mBuilding = building;
        mShortName = shortName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void activate() {
        mBuilding.activate(this);
    }
}
