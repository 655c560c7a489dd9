/*
 * Resolves a configured Feed from the app state's AppConfigManager, fills in its URL template, and
 * issues a Volley GsonRequest whose parsed result or error goes to an SLFeedLoaderHandler. Lookups
 * by section id or type funnel into loadFeed, and reloadFeed schedules a single delayed loadFeed
 * on a shared three-thread executor. Every failure path, including bad arguments, goes through
 * loadFailed, which bumps a consecutive error counter shared by all callers of the instance; a
 * successful response clears it. Once the counter passes its threshold, shouldIgnoreLoadRequest
 * drops new loads until requests pause for the cool-off period.
 */
package com.elvaria.android.gameday.old_core.networking.feed;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.networking.volley.EnumTypeAdapterFactory;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.old_core.networking.volley.request.GsonRequest;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads configured feeds through Volley, parses them with Gson and schedules reloads.
 */
public class SLFeedLoader {
  private static final String TAG = SLFeedLoader.class.getSimpleName();
  public static boolean LOGGING_ON = false;

  /**
   * Single shared instance returned by getInstance; the public constructor still allows separate
   * loaders with their own counters and scheduler.
   */
  protected static SLFeedLoader LOADER = new SLFeedLoader();

  protected ScheduledThreadPoolExecutor scheduler;

  /**
   * Counts failures across every feed since the last successful response; loadFailed increments it
   * before building the error, so the first failure reports 1.
   */
  protected int CONSECUTIVE_ERROR_COUNT = 0;
  protected int CONSECUTIVE_ERROR_THRESHOLD = 10;

  /**
   * Time of the most recently dropped load, or -1 when none has been dropped since the last reset.
   */
  protected long TIMESTAMP_LAST_LOAD_IGNORED = -1l;
  protected long IGNORE_COOL_OFF_PERIOD_MS = 5 * 1000;

  /**
   * Lower bound, in seconds, for a scheduled reload delay.
   */
  private final int SHORTEST_INTERVAL_BETWEEN_FEED_RELOAD = 30;

  public SLFeedLoader() {
  }

  /**
   * Scheduler used when re-running feed loads.
   * @return
   */
  public ScheduledThreadPoolExecutor getScheduler() {
    // Created lazily on the first reload; reload tasks run loadFeed on these pool threads rather
    // than on the caller's thread.
    if (scheduler == null) {
      scheduler = new ScheduledThreadPoolExecutor(3);
    }

    return scheduler;
  }

  /**
   * Singleton.
   * @return
   */
  public static SLFeedLoader getInstance() {
    return LOADER;
  }

  /**
   * Retrieves the URL to use for loading the feed of the specified section id. This method does not have the side
   * effect that {@link #loadFeedBySection(SLAppState, String, SLFeedLoaderHandler)} has of loading the feed.
   * @param sectionId
   * @return
   */
  public <T> String getUrl(SLAppState appState, String sectionId, SLFeedLoaderHandler<T> handler) {
    // Builds the same URL that loading by section would request, including the handler's extra
    // template pairs, without sending anything. Returns null when no feed with a URL matches the
    // section or the app state has no manager.
    return (appState == null || appState.getAppConfigManager() == null)
            ? null
            : appState.getAppConfigManager().getFeedUrlBySectionId(sectionId, handler.getAdditionalTemplateKeyValues());
  }

  /**
   * Requests the feed using the provided sectionId and then notifies the handler of the outcome.
   * @param sectionId
   * @param handler
   *
   * @return The url where the feed would be requested
   *
   * @see #loadFeedByType(SLAppState, String, SLFeedLoaderHandler)
   */
  public <T> String loadFeedBySection(SLAppState appState, String sectionId, SLFeedLoaderHandler<T> handler) {
    String url;

    // A null handler returns null before anything else, because loadFailed reports through the
    // handler.
    if (handler == null) {
      url = null;
    } else if (appState == null || sectionId == null) {
      String missingInfo = (appState == null)
              ? "appState"
              : "sectionId";
      String message = "Invalid arguments while loading feed by Seciton: "
              + missingInfo + " cannot be null!";
      loadFailed(message, appState, null, handler, false);
      url = null;
    } else {
      // Section ids are matched case-insensitively, and the first match in the config's feed list
      // wins.
      Feed feed = appState.getAppConfigManager().getFeedBySectionId(sectionId);
      if (feed == null) {
        String message = "Could not find feed for section: " + sectionId;
        loadFailed(message, appState, feed, handler, false);
        url = null;
      } else {
        url = loadFeed(appState, feed, handler);
      }
    }

    return url;
  }

  /**
   * Requests the feed using the provided type and then notifies the handler of the outcome.
   * @param type
   * @param handler
   *
   * @return The url where the feed would be requested
   *
   * @see #loadFeedBySection(SLAppState, String, SLFeedLoaderHandler)
   */
  public <T> String loadFeedByType(SLAppState appState, String type, SLFeedLoaderHandler<T> handler) {
    String url;

    if (handler == null) {
      url = null;
    } else if (appState == null || type == null) {
      String missingInfo = (appState == null)
              ? "appState"
              : "type";
      String message = "Invalid arguments while loading feed by Seciton: "
              + missingInfo + " cannot be null!";
      loadFailed(message, appState, null, handler, false);
      url = null;
    } else {
      // Types are matched case-insensitively, and the first match wins.
      Feed feed = appState.getAppConfigManager().getFeedByType(type);
      if (feed == null) {
        String message = "Could not find feed feed with this type: " + type;
        loadFailed(message, appState, feed, handler, false);
        url = null;
      } else {
        url = loadFeed(appState, feed, handler);
      }
    }

    return url;
  }

  /**
   * Requests the feed and then notifies the handler of the outcome.
   * @param appState
   * @param feed
   * @param handler
   *
   * @return The url where the feed would be requested
   */
  public <T> String loadFeed(SLAppState appState, Feed feed, SLFeedLoaderHandler<T> handler) {
    return loadFeed(appState, feed, handler, false);
  }

  /**
   * Requests the provided feed object, using the appState's appConfigManager to build its url. Notifies the handler
   * when the feed is loaded.
   *
   * @param appState
   * @param feed
   * @param handler
   */
  protected <T> String loadFeed(SLAppState appState, Feed feed, SLFeedLoaderHandler<T> handler, boolean isReload) {
    if (LOGGING_ON) {
      Log.e(TAG, (isReload ? "Reload" : "Load") + " feed > processing the following feed: " + feed);
    }

    String url;

    if (handler == null) {
      url = null;
    } else if (shouldIgnoreLoadRequest()) {
      url = null;
    } else if (feed == null || appState == null) {
      String missingInfo = (appState == null)
              ? "appState"
              : "feed";
      String message = "Invalid arguments while loading feed: "
              + missingInfo + " cannot be null!";
      loadFailed(message, appState, feed, handler, isReload);
      url = null;
    } else {
      // AppConfigManager rebuilds its template map on each call from its persistent properties
      // plus the handler's key/value pairs, then substitutes every ${...} in the feed URL.
      url = appState.getAppConfigManager().getPopulatedFeedUrl(feed, handler.getAdditionalTemplateKeyValues());
      // An absolute expiry in epoch milliseconds: with maxAge 60 it is now plus 60000, and it is 0
      // when maxAge is zero or negative.
      long feedTtl = appState.getAppConfigManager().getFeedTimeToLive(feed);

      logRequest(feed, url, feedTtl);

      Class<T> responseClass = handler.getResponseType();
      if (responseClass == null) {
        String message = "The requested response type was null. Meaning, we don't know what object "
                + "to convert this feed into. Verify that you implemented SLFeedLoaderHandler.getResponseType() "
                + "and that it returns the proper class to handle this feed:\n"
                + feed.toString("\t");
        loadFailed(message, appState, feed, handler, isReload);
        url = null;
      } else {
        GsonBuilder  gsonBuilder;

        // A handler-supplied builder gets EnumTypeAdapterFactory registered on it; otherwise
        // SLVolley's default builder is used as is.
        if (handler.getGsonBuilder() != null) {
          gsonBuilder = handler.getGsonBuilder();
          gsonBuilder.registerTypeAdapterFactory(new EnumTypeAdapterFactory());
        } else {
          gsonBuilder = SLVolley.getDefaultGsonBuilder();
        }

        GsonRequest<T> gsonRequest = new GsonRequest<T>(Request.Method.GET, url, feedTtl, responseClass,
                createOnFeedSuccessListener(handler, isReload), createFeedErrorListener(appState, feed, handler, isReload),
                gsonBuilder.create());
        // The request is handed to SLVolley; the listeners created above carry isReload, so errors
        // from scheduled reloads are marked as such.
        SLVolley.initRequest(gsonRequest);
      }
    }

    return url;
  }

  protected boolean shouldIgnoreLoadRequest() {
    boolean shouldIgnore = false;
    // Only active after more failures than the threshold, so with a threshold of 10 the eleventh
    // consecutive failure starts dropping loads.
    if (CONSECUTIVE_ERROR_COUNT > CONSECUTIVE_ERROR_THRESHOLD) {
      long currTime = System.currentTimeMillis();
      // The cool-off slides: each dropped request restamps the time, so loads at 0s, 3s and 7s are
      // all dropped. A load arriving 5 seconds or more after the last dropped one clears the
      // counter and proceeds.
      if (TIMESTAMP_LAST_LOAD_IGNORED == -1l
              || ((currTime - TIMESTAMP_LAST_LOAD_IGNORED) < IGNORE_COOL_OFF_PERIOD_MS)) {
        shouldIgnore = true;
        TIMESTAMP_LAST_LOAD_IGNORED = currTime;
      } else {
        TIMESTAMP_LAST_LOAD_IGNORED = -1l;
        CONSECUTIVE_ERROR_COUNT = 0;
      }
    }

    return shouldIgnore;
  }

  protected <T> void loadFailed(String message, SLAppState appState, Feed feed, SLFeedLoaderHandler<T> handler, boolean isReload) {
    loadFailed(message, null, appState, feed, handler, isReload, -1);
  }

  protected <T> void loadFailed(VolleyError volleyError, SLAppState appState, Feed feed, SLFeedLoaderHandler<T> handler, boolean isReload) {
    if (volleyError == null) {
      loadFailed(null, null, appState, feed, handler, isReload, -1);
    } else {
      String message = volleyError.getMessage();

      if (message == null) {
        message = volleyError.getClass().getName();
      }

      // Passes the Volley error's cause rather than the error itself. The message falls back to
      // the error's class name, and the status code is -1 when there was no network response.
      loadFailed(message, volleyError.getCause(), appState, feed, handler, isReload, (volleyError.networkResponse != null) ? volleyError.networkResponse.statusCode : -1);
    }
  }

  protected <T> void loadFailed(String message, Throwable cause, SLAppState appState, Feed feed, SLFeedLoaderHandler<T> handler, boolean isReload, int statusCode) {
    // The pre-increment means the error carries a count that includes this failure.
    SLFeedLoaderError error = new SLFeedLoaderError(message, ++CONSECUTIVE_ERROR_COUNT, cause, appState, feed, isReload, statusCode);
    handler.onFeedError(error);
  }

  /**
   * used to schedule a reload of the specified section's feed
   *
   * @param appState
   * @param sectionId - the feed to reload
   *
   * @return
   */
  public <T> ScheduledFuture<?> reloadFeedBySection(SLAppState appState, String sectionId, SLFeedLoaderHandler<T> handler) {
    Feed feed = null;
    if (appState != null) {
      // A null appState leaves feed null, so reloadFeed reports the failure with a message naming
      // the missing appState.
      feed = appState.getAppConfigManager().getFeedBySectionId(sectionId);
    }

    return reloadFeed(appState, feed, handler);
  }

  /**
   * used to schedule a reload of the specified section's feed
   *
   * @param appState
   * @param feed - the feed to reload
   *
   * @return
   */
  public <T> ScheduledFuture<?> reloadFeed(final SLAppState appState, final Feed feed, final SLFeedLoaderHandler<T> handler) {
    ScheduledFuture cancelable;

    if (feed == null) {
      if (LOGGING_ON) {
        Log.e(TAG, "Tried to schedule a reload but the feed was null");
      }
      String message = "Attempted to load a null feed." + ((appState == null)
              ? " This is because the appState was null. The appConfigManager lives in the appState we cannot get feed configuration info without an appstate."
              : " It is not possible to load a null feed.");
      loadFailed(message, appState, feed, handler, true);
      cancelable = null;
    } else {
      // Raises a short or unset maxAge to 30 seconds, so maxAge 10 gives a 30s delay. The value is
      // written back to the feed so the reload's TTL, computed from maxAge, uses the same value.
      int secondsUntilReload = Math.max(feed.getMaxAge(), SHORTEST_INTERVAL_BETWEEN_FEED_RELOAD);
      feed.setMaxAge(secondsUntilReload);

      if (LOGGING_ON) {
        Log.e(TAG, "Scheduling reload for " + secondsUntilReload + "s from now:\n" + feed.toString("\t"));
      }

      // Schedules one run only; callers wanting periodic refresh must call reloadFeed again, and
      // the returned future lets them cancel the pending run.
      cancelable = getScheduler().schedule(new Runnable() {
        @Override
        public void run() {
          if (LOGGING_ON) {
            Log.e(TAG, "Starting Reload for feed: " + ((feed == null) ? "null" : ("\n" + feed.toString("\t"))));
          }
          loadFeed(appState, feed, handler, true);
        }

        @Override
        public String toString() {
          return ((feed != null && !TextUtils.isEmpty(feed.getSectionId())) ? (feed.getSectionId() + "Loader") : "GenericLoader");
        }
      }, secondsUntilReload, TimeUnit.SECONDS);
    }

    return cancelable;
  }

  protected void logRequest(Feed feed, String url, long timeToLive) {
    if (LOGGING_ON) {
      if (feed == null) {
        Log.e(TAG, "Volley request for " + url + " with TTL: " + timeToLive);
      } else {
        Log.e(TAG, "Volley request for " + url + " with TTL: " + timeToLive + " (" + feed.getMaxAge() + "sec)");
      }
    }
  }

  protected <T> Response.Listener<T> createOnFeedSuccessListener(final SLFeedLoaderHandler<T> handler, final boolean isReload) {
    return new Response.Listener<T>() {
      @Override
      public void onResponse(T response) {
        if (LOGGING_ON) {
          Log.e(TAG, "onResponse: " + ((response == null) ? "response was null" : response));
        }
        // A successful response resets the consecutive error count.
        CONSECUTIVE_ERROR_COUNT = 0;
        handler.onFeedResponse(response);
      }
    };
  }

  protected <T> Response.ErrorListener createFeedErrorListener(final SLAppState appState, final Feed feed, final SLFeedLoaderHandler<T> handler, final boolean isReload) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        if (LOGGING_ON) {
          Log.e(TAG, (isReload ? "Reload" : "Load") + " onErrorResponse: " + ((volleyError == null || volleyError.getMessage() == null) ? "error was null" : volleyError.getMessage()));
        }
        // Routes to the VolleyError overload, which extracts the message, cause and status code
        // before counting the failure.
        loadFailed(volleyError, appState, feed, handler, isReload);
      }
    };
  }
}
