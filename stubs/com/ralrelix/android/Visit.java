// Stand-in for the beacon SDK's visit of a place.
package com.ralrelix.android;

public class Visit {
    private final Place mPlace;

    public Visit(Place place) {
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }
}
