// Stand-in for the Twitter Kit: keeps its credentials; no sign-in service.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private final TwitterAuthConfig mAuthConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }
}
