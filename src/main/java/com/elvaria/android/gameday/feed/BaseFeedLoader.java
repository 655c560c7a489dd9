/*
 * Drives one remote feed for the main screen: a subclass picks the feed through a string resource,
 * load hands it to SLFeedLoader, and the parsed response or error comes back through the
 * SLFeedLoaderHandler callbacks. Each callback stores the result, schedules the next reload
 * through scheduleRefresh and then calls the subclass's post to publish it. The URL being loaded
 * and the pending reload handle are shared state that load, pause, refresh and scheduleRefresh
 * cancel before going on, so a new load or reload replaces the previous one rather than running
 * beside it. Errors other than 404 show a crouton naming the time of the last success.
 */
package com.elvaria.android.gameday.feed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.fragment.ScheduleDetailFragment;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.networking.config.AppConfigManager;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.CroutonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

public abstract class BaseFeedLoader<T> implements SLFeedLoaderHandler<T> {

    public static final String TAG_CONTENT_CONTAINER = "content_fragment";
    protected MainActivity mActivity;
    /**
     * Class returned by getResponseType as the type the response is parsed into.
     */
    private Class<T> mResponseType;
    /**
     * URL returned by loadFeed; cancelRequests uses it as the tag to cancel queued requests, and
     * clearCache uses it as the cache key to remove.
     */
    private String mUrlBeingLoaded;
    /**
     * Handle of the next timed reload from reloadFeed; cancelled and cleared by
     * cancelPendingLoads.
     */
    private ScheduledFuture<?> pendingReload;
    /**
     * Last parsed response, read by the subclass in post; cleared when the sport changes.
     */
    private T mResult;
    private boolean mIsLoadingFeed = false;
    /**
     * GMT timestamp of the last non-null response, written in the same pattern that
     * showErrorLoadingFeed parses back.
     */
    private String mLastSuccessfulLoad = null;

    public BaseFeedLoader(MainActivity activity, Class<T> responseType) {
        mActivity = activity;
        mResponseType = responseType;
    }

    /**
     * Returning -1 means the feed is looked up by section id instead; subclasses override this to
     * look the feed up by type.
     */
    protected int getFeedByType() {
        return -1;
    }

    protected abstract int getFeedBySectionId();

    /**
     * Resolves the feed from the app config, by type when getFeedByType is not -1, else by section
     * id, and starts loading it; the returned URL identifies the request for later cancelling and
     * cache removal.
     */
    private String chooseAndLoadFeed() {
        Feed nextFeedToLoad;
        AppConfigManager appConfigManager = mActivity.getAppState().getAppConfigManager();
        if (getFeedByType() != -1) {
            String feedType = mActivity.getString(getFeedByType());
            nextFeedToLoad = appConfigManager.getFeedByType(feedType);
        } else {
            String feedSectionId = mActivity.getString(getFeedBySectionId());
            nextFeedToLoad = appConfigManager.getFeedBySectionId(feedSectionId);
        }
        return SLFeedLoader.getInstance().loadFeed(mActivity.getSLApplication().getAppState(),
            nextFeedToLoad, this);
    }

    /**
     * Stops any scheduled reload and in-flight request first so an older response cannot arrive
     * after this one starts; the loading flag is set only if a non-empty URL came back.
     */
    public void load() {
        cancelPendingLoads();
        if (pendingReload != null) {
            pendingReload.cancel(true);
        }
        cancelRequests();
        CroutonUtils.hideCroutons();
        mUrlBeingLoaded = chooseAndLoadFeed();
        if (!TextUtils.isEmpty(mUrlBeingLoaded)) {
            mIsLoadingFeed = true;
        }
    }

    public void pause() {
        cancelRequests();
        cancelPendingLoads();
    }

    /**
     * Drops the cached response for the current URL and stops pending work, but does not start a
     * load itself.
     */
    public void refresh() {
        clearCache();
        cancelRequests();
        cancelPendingLoads();
    }

    public void clearCache() {
        if (mUrlBeingLoaded != null) {
            SLVolley.getRequestQueue().getCache().remove(mUrlBeingLoaded);
        }
    }

    /**
     * Clearing the result means a later post does not publish data belonging to the previous
     * sport.
     */
    public void onSportSelectedEvent(final SportSelectedEvent event) {
        mResult = null;
    }

    /**
     * Replaces any pending reload with a new timed reload of the same feed, resolved the same way
     * as in chooseAndLoadFeed.
     */
    public void scheduleRefresh() {
        cancelPendingLoads();
        cancelRequests();

        Feed currentFeed;
        if (getFeedByType() != -1) {
            currentFeed =
                mActivity.getAppState().getAppConfigManager().getFeedByType(mActivity.getString(
                    getFeedByType()));
        } else {
            currentFeed =
                mActivity.getAppState().getAppConfigManager().getFeedBySectionId(
                    mActivity.getString(getFeedBySectionId()));
        }

        if (currentFeed != null) {
            Fragment tagFragment =
                mActivity.getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_CONTAINER);
            EventStatus eventStatus = null;
            if (mActivity != null && mActivity.mEvent != null
                && mActivity.mEvent.getEventStatus() != null) {
                eventStatus = mActivity.mEvent.getEventStatus();
            }
            // On the detail screen with a known event that is not in progress, the reload uses a
            // max age of 300 instead of the configured one.
            if (tagFragment instanceof ScheduleDetailFragment && eventStatus != null
                && !eventStatus.equals(EventStatus.IN_PROGRESS)) {
                // A copy gets the longer max age, so the configured feed keeps its own.
                currentFeed = new Gson().fromJson(new Gson().toJson(currentFeed), Feed.class);
                currentFeed.setMaxAge(300);
            }
            pendingReload = SLFeedLoader.getInstance().reloadFeed(mActivity.getAppState(),
                currentFeed, this);
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        mIsLoadingFeed = false;
        if (slFeedLoaderError.statusCode == 404) {
            Log.e(getClass().getName(), "404 Error from server", slFeedLoaderError);
        } else {
            showErrorLoadingFeed();
        }
        scheduleRefresh();
        post();
    }

    @Override
    public void onFeedResponse(T results) {
        mIsLoadingFeed = false;
        Fragment tagFragment =
            mActivity.getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_CONTAINER);
        EventStatus eventStatus = null;
        if (mActivity != null && mActivity.mEvent != null
            && mActivity.mEvent.getEventStatus() != null) {
            eventStatus = mActivity.mEvent.getEventStatus();
        }
        // on the detail screen, only events with a known, not final or cancelled status are refreshed
        if (!(tagFragment instanceof ScheduleDetailFragment) || eventStatus != null
            && !eventStatus.equals(EventStatus.FINAL) && !eventStatus.equals(EventStatus.CANCELLED)) {
            scheduleRefresh();
        }
        // A null response keeps the previous result and the last-success time unchanged, and post
        // still runs.
        if (results != null) {
            CroutonUtils.hideCroutons();
            saveLastSuccessfulLoad();
            mResult = results;
        }
        post();
    }

    protected abstract void post();

    @Override
    public Class<T> getResponseType() {
        return mResponseType;
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    private void saveLastSuccessfulLoad() {
        // Formatted in GMT to match the literal Z in the pattern; showErrorLoadingFeed parses this
        // text with the same pattern.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("gmt"));
        mLastSuccessfulLoad = df.format(new Date());
    }

    /**
     * Cancelling with interrupt also stops a reload that is already running; clearing the field
     * lets later calls tell that none is pending.
     */
    private void cancelPendingLoads() {
        if (pendingReload != null) {
            pendingReload.cancel(true);
            pendingReload = null;
            mIsLoadingFeed = false;
        }
    }

    /**
     * Cancels every queued request tagged with the current URL.
     */
    private void cancelRequests() {
        if (mUrlBeingLoaded != null) {
            SLVolley.getRequestQueue().cancelAll(mUrlBeingLoaded);
            mIsLoadingFeed = false;
        }
    }

    /**
     * When the formatted time reads "Just now" the message says "30 seconds ago" instead; with no
     * earlier success only "Error loading data." is shown.
     */
    private void showErrorLoadingFeed() {
        StringBuilder errBuilder = new StringBuilder();
        errBuilder.append("Error loading data.");
        if (mLastSuccessfulLoad != null) {
            String dateStr =
                SLUIDateUtil.formatTimeFromDate(mActivity, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    mLastSuccessfulLoad);
            errBuilder.append(" ");
            errBuilder.append("Last updated ");
            errBuilder.append((dateStr != null && "just now".equals(dateStr.toLowerCase())) ?
                "30 seconds ago" : dateStr.toLowerCase());
            errBuilder.append(".");
        }

        CroutonUtils.hideCroutons();
        CroutonUtils.show(mActivity, errBuilder.toString(), mActivity.mCroutonContainer);
    }

    protected T getResult() {
        return mResult;
    }

    protected void setResult(T mResult) {
        this.mResult = mResult;
    }

    protected MainActivity getActivity() {
        return mActivity;
    }
}
