package com.elvaria.android.gameday;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.acc.gameday";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "accCommon";
    public static final int VERSION_CODE = 3338;
    public static final String VERSION_NAME = "8.10.1";
    public static final String CONSUMER_KEY = "null";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    public static final String FLAVOR_app = "acc";
    public static final String FLAVOR_defaults = "common";
}
