// Stand-in for the Ooyala SDK's player domain: the domain string the player is embedded for.
package com.ooyala.android;

public class PlayerDomain {
    private final String mDomain;

    public PlayerDomain(String domain) {
        mDomain = domain;
    }

    @Override
    public String toString() {
        return mDomain;
    }
}
