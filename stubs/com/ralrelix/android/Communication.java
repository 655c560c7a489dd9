// Stand-in for the beacon SDK's communication (a message tied to a place) with its attributes.
package com.ralrelix.android;

public class Communication {
    private final Attributes mAttributes;

    public Communication(Attributes attributes) {
        mAttributes = attributes;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }
}
