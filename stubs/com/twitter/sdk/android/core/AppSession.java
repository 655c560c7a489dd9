// Stand-in for the Twitter Kit's app-only session (no sign-in happens here).
package com.twitter.sdk.android.core;

public class AppSession {
}
