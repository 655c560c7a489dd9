// Stand-in for the Twitter Kit's app credentials.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }
}
