// Stand-in for the Twitter Kit's tweet composer kit.
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
