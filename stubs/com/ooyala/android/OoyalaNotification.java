// Stand-in for the Ooyala SDK's player notification, handed to the player's observers.
package com.ooyala.android;

public class OoyalaNotification {
    private final String mName;

    public OoyalaNotification(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
