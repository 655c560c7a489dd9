package com.elvaria.android.gameday.old_core.application.provider;

import android.net.Uri;

public class SLConfigContract {

    public static final String APP_CONFIG = "app_config";
    /**
     * Types with dir describe a collection of rows and types with item describe a single row, as
     * in Android's cursor MIME convention.
     */
    public static final String APP_CONFIG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.slconfig.appconfig";

    public static final String FEEDS = "feeds";
    public static final String FEEDS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.slconfig.feeds";
    public static final String FEEDS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.slconfig.feeds";

    public static final String SPORTS_LIST = "sports_list";
    public static final String SPORTS_LIST_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.slconfig.sportslist";

    public static final String STATS_CONFIG = "stats_config";
    public static final String STATS_CONFIG_CONTENT_TYPE = "vnd.android.cursor.item/vnd.slconfig.statsconfig";

    /**
     * Segment placed between the sections path and a sport code.
     */
    public static final String SPORT = "sport";

    /**
     * The value is singular, so section URIs use /section.
     */
    public static final String SECTIONS = "section";
    public static final String SECTIONS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.slconfig.sections";
    public static final String SECTIONS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.slconfig.sections";

    public static final String METADATA = "metadata";
    public static final String METADATA_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.slconfig.metadata";
    public static final String METADATA_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.slconfig.metadata";

    private String mAuthority;

    /**
     * The authority is stored as given, without any check.
     */
    public SLConfigContract(final String authority) {
        mAuthority = authority;
    }

    public Uri getBaseContentUri() {
        return Uri.parse("content://" + mAuthority);
    }

    public Uri getAppConfigContentUri() {
        return getBaseContentUri().buildUpon().appendPath(APP_CONFIG).build();
    }

    public Uri getFeedsContentUri() {
        return getAppConfigContentUri().buildUpon().appendPath(FEEDS).build();
    }

    /**
     * appendPath encodes the id, so a slash inside it stays part of one segment instead of adding
     * another.
     */
    public Uri getFeedBySectionIdContentUri(String sectionId) {
        return getFeedsContentUri().buildUpon().appendPath(sectionId).build();
    }

    public Uri getSectionsContentUri() {
        return getAppConfigContentUri().buildUpon().appendPath(SECTIONS).build();
    }

    public Uri getSectionByIdContentUri(String id) {
        return getSectionsContentUri().buildUpon().appendPath(id).build();
    }

    public Uri getSectionsBySportCodeContentUri(String sportCode) {
        return getSectionsContentUri().buildUpon().appendPath(SPORT).appendPath(sportCode).build();
    }

    public Uri getMetadataContentUri() {
        return getAppConfigContentUri().buildUpon().appendPath(METADATA).build();
    }

    public Uri getMetadataByKeyContentUri(String key) {
        return getMetadataContentUri().buildUpon().appendPath(key).build();
    }

    public Uri getSportsListContentUri() {
        return getBaseContentUri().buildUpon().appendPath(SPORTS_LIST).build();
    }

    public Uri getStatsConfigContentUri() {
        return getBaseContentUri().buildUpon().appendPath(STATS_CONFIG).build();
    }
}
