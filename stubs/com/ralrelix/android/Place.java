// Stand-in for the beacon SDK's place (a geofence or beacon region) with its attributes.
package com.ralrelix.android;

public class Place {
    private final Attributes mAttributes;

    public Place(Attributes attributes) {
        mAttributes = attributes;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }
}
