// Stand-in for the Twitter Kit's tweet views kit.
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
}
