/*
 * Carries a feed-load failure to SLFeedLoaderHandler.onFeedError as a VolleyError. It holds the
 * failed feed, whether the failure came from a scheduled reload, the running consecutive error
 * count and an HTTP status code, which is -1 when none exists. At construction it also snapshots a
 * tab-indented diagnostic text describing the feed and the app state's configured feeds.
 */
package com.elvaria.android.gameday.old_core.networking.feed;

import com.android.volley.VolleyError;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.appconfig.AppConfig;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;

import java.util.List;

public class SLFeedLoaderError extends VolleyError {
  public final Feed feed;
  public final boolean wasReloading;
  public final int consecutiveErrorCount;
  public final String additionalInfo;
  public final int statusCode;

  public SLFeedLoaderError(String message, int consecutiveErrorCount, Throwable throwable, SLAppState appState, Feed feed, boolean wasReloading, int statusCode) {
    super(message, throwable);
    this.feed = feed;
    this.wasReloading = wasReloading;
    this.consecutiveErrorCount = consecutiveErrorCount;
    // Must run after feed is assigned, since buildAdditionalFeedInfo reads the feed field.
    this.additionalInfo = buildAdditionalFeedInfo(appState);
    this.statusCode = statusCode;
  }

  public String buildAdditionalFeedInfo(SLAppState appState) {
    StringBuilder errorInfo = new StringBuilder();
    errorInfo.append("\n\tfeed.exists=").append(feed != null);

    if (feed != null) {
      errorInfo.append("\n\tfeed.toString=").append(feed.toString());
    }

    errorInfo.append("\n\tappState.exists=").append(appState != null);

    // Stops at the first missing link, so a null appState yields only the feed lines and
    // appState.exists=false.
    if (appState == null) {
      return errorInfo.toString();
    }

    AppConfig appConfig = appState.getAppConfig();
    errorInfo.append("\n\tappConfig.exists=").append(appConfig != null);

    if (appConfig == null) {
      return errorInfo.toString();
    }

    List<Feed> loadedFeeds =  appConfig.getFeeds();
    errorInfo.append("\n\tappConfig.hasFeeds=");
    if (loadedFeeds == null) {
      errorInfo.append(false);
    } else {
      errorInfo.append(true)
              .append("\n\tappConfig.feeds.size= ").append(loadedFeeds.size())
              .append("\n\tappConfig.feeds :\n\t------------------------------");

      for (Feed loadedFeed : loadedFeeds) {
        // Null entries are skipped in the listing but still counted in feeds.size.
        if (loadedFeed != null) {
          errorInfo.append("\n").append(loadedFeed.toString("\t\t")).append("\n\n");
        }
      }
    }

    return errorInfo.toString();
  }
}
