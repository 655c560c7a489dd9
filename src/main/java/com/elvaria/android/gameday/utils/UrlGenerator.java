/*
 * Builds config URLs by running templated URL strings through the app config manager's feed URL
 * population. Raw resource URLs are wrapped in a throwaway Feed so they take the same path as
 * configured feeds.
 */
package com.elvaria.android.gameday.utils;

import android.content.Context;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;

public class UrlGenerator {
    public static String getEngineeringConfigUrl(Context context) {
        return getPopulatedTempletizedUrl(context.getString(R.string.url_engineering_config), context);
    }

    public static String getCmsConfigUrl(Context context) {
        return getPopulatedTempletizedUrl(context.getString(R.string.url_cms_config), context);
    }

    /**
     * Returns the populated URL of the first feed whose section id matches the stats_config
     * resource, ignoring case. Returns "" when appConfig is null or no feed matches. getFeeds must
     * not return null.
     */
    public static String getStatsConfigUrl(AppConfig appConfig, Context context) {
        if (appConfig != null) {
            for (Feed feed : appConfig.getFeeds()) {
                if (feed != null && context.getString(R.string.stats_config).equalsIgnoreCase((feed.getSectionId()))) {
                    return ((SLApplication) context.getApplicationContext()).getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);

                }
            }

        }
        return "";
    }

    /**
     * A null context yields "" instead of a URL.
     */
    public static String getPopulatedTempletizedUrl(String url, Context context) {
        Feed tempFeed = new Feed();
        tempFeed.setUrl(url);

        return (context != null)
                ? ((SLApplication) context.getApplicationContext()).getAppState().getAppConfigManager()
                .getPopulatedFeedUrl(tempFeed)
                : "";
    }
}
