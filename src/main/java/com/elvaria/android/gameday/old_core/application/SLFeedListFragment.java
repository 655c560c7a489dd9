/*
 * Loads one section's feed of type T through SLFeedLoader and shows it in a ListFragment whose
 * stock list view is replaced by a subclass layout. The first load runs in onResume, and once a
 * response or error has been handled mFeedLoadedOnce moves later loads to onStart. Each response
 * passes through handleOnFeedResponse, which drops it when the fragment is detached. Accepted data
 * then goes to the subclass, and the scroll position is reset or kept according to
 * mListViewPositionFirstRun. The refresh menu item and SportSelectedEvent, which is received only
 * between onResume and onPause, both clear the list, cancel requests and load again.
 */
package com.elvaria.android.gameday.old_core.application;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ScheduledFuture;

public abstract class SLFeedListFragment<T> extends ListFragment implements SLFeedLoaderHandler<T> {

    private static final String TAG = SLFeedListFragment.class.getSimpleName();

    private static final String STATE_FIRST_RUN = "state_first_run";

    /**
     * True when the next accepted response should scroll the list back to the top; set on a fresh
     * creation, a refresh or a sport change, and cleared by clearListSelection.
     */
    protected boolean mListViewPositionFirstRun;
    private boolean mFeedLoadedOnce = false;

    /**
     * Future returned by reloadFeedBySection; cancelRequests cancels it and handleOnFeedResponse
     * drops it.
     */
    private ScheduledFuture<?> pendingReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null bundle means a fresh creation rather than a restore, so the first response resets
        // the scroll position; after a restore preserveListSelection runs instead.
        mListViewPositionFirstRun = savedInstanceState == null;

        return replaceListView(getResIdListView(), inflater, container, savedInstanceState);
    }

    /**
     * Inflates the ListFragment default layout, then swaps its android.R.id.list child in place
     * for the given resource, keeping the old index and layout params. The cast requires the
     * resource's root to be a ListView.
     */
    protected View replaceListView(int listViewResourceId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();
        int lvIndex = parent.indexOfChild(lv);
        parent.removeViewAt(lvIndex);

        // attachToRoot is false because the view is added by hand below, at the removed list's
        // position.
        ListView listView = (ListView) inflater.inflate(listViewResourceId, container, false);

        parent.addView(listView, lvIndex, lv.getLayoutParams());

        return layout;
    }

    @Override
    public GsonBuilder getGsonBuilder(){
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(getString(getResIdEmptyText()));

        // Starts in the progress state; onFeedError shows the list again.
        setListShown(false);

        setListAdapter(createListAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Later starts reload the feed; the first load is onResume's. mFeedLoadedOnce is set only
        // once a response or an error has been handled.
        if (mFeedLoadedOnce) {
            loadFeed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShownNoAnimation(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so sport changes are handled only while the
        // fragment is resumed.
        NavigationBus.getInstance().unregister(mHandlerForAllNavEvents);
        handleOnPauseNetworking();
    }

    protected void handleOnPauseNetworking() {
        cancelRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // An ArrayAdapter is emptied before it is detached; other adapter types are only detached.
        ListAdapter listAdapter = getListAdapter();

        if (listAdapter != null) {
            // Clear the collection adapter
            //noinspection unchecked
            if (listAdapter instanceof ArrayAdapter) {
                ((ArrayAdapter) listAdapter).clear();
            }

            setListAdapter(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first load starts here; after that onStart loads instead, so a pause and resume
        // without a stop sends no request.
        if (!mFeedLoadedOnce) {
            loadFeed();
        }
        NavigationBus.getInstance().register(mHandlerForAllNavEvents);
    }

    /**
     * Returns the URL serving content associated with this fragment.
     */
    protected String getUrl() {
        // Null when there is no activity, no app state or no config manager; cancelRequests skips
        // an empty URL, while clearCache passes it on unchanged.
        return getAppState() != null && getAppState().getAppConfigManager() != null ?
                getAppState().getAppConfigManager().getFeedUrlBySectionId(getSectionId(), getAdditionalTemplateKeyValues()) : null;
    }

    protected void loadFeed() {
        // Requests go out only while the fragment is attached; the loader reports back through
        // onFeedResponse or onFeedError on this fragment.
        if (isAdded()) {
            SLFeedLoader.getInstance().loadFeedBySection(getAppState(), getSectionId(), this);
        }
    }

    protected void reloadFeed() {
        // The returned future is kept so that cancelRequests can stop the scheduled reload.
        if (isAdded() && getActivity() != null && getActivity().getApplication() != null) {
            pendingReload = SLFeedLoader.getInstance().reloadFeedBySection(getAppState(), getSectionId(), this);
        }
    }

    /**
     * Returns null when the fragment has no activity or application; getUrl and getCurrentSport
     * check for this.
     */
    protected SLAppState getAppState() {
        return getActivity() != null && getActivity().getApplication() != null ?
                ((SLApplication) getActivity().getApplication()).getAppState() : null;
    }

    protected SLApplication getSLApplication() {
        return isAdded() && getActivity() != null && getActivity().getApplication() != null ?
                (SLApplication) getActivity().getApplication() : null;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        return null;
    }

    protected void onDestroyFeedResponse(T feed) {

    }

    protected boolean handleOnFeedResponse(T feed) {
        // Runs before the ignore check, so even an ignored response drops the reference to the
        // pending reload.
        pendingReload = null;

        if (ignoreResponse(feed)) {
            return false;
        }

        onAcceptedFeedResponse(feed);

        return true;
    }

    public void preserveListSelection(T feed) {
    }

    public void clearListSelection(T feed) {
        // clear the list view scroll position
        getListView().setSelectionFromTop(0, 0);
        // From here on, responses go to preserveListSelection until a refresh or sport change sets
        // the flag again.
        mListViewPositionFirstRun = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Add menu for refresh button since it applies to all

        if (getResIdMenu() > 0) {
            inflater.inflate(getResIdMenu(), menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh sets the scroll flag, empties the list, cancels in-flight and pending requests
        // and removes the cached response for the URL before showing progress and loading.
        if (item.getItemId() == getResIdRefreshMenuItem()) {
            mListViewPositionFirstRun = true;
            clearAdapter();
            cancelRequests();
            clearCache();
            setListShown(false);
            loadFeed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the fragment is detached, there is no app state or no sport is selected.
     */
    protected String getCurrentSport() {
        String sportCode = null;

        if (getActivity() != null && getActivity().getApplication() != null) {
            SLAppState appState = getAppState();

            Sport sport = appState == null ? null : appState.getCurrentSport();

            if (sport != null) {
                sportCode = sport.getSportCode();
            }
        }

        return sportCode;
    }


    /**
     * Clears the list and loads the feed for the newly selected sport.
     */
    public void onSportSelected(SportSelectedEvent event) {
        // Same steps as the refresh item, except that the cache entry is kept.
        mListViewPositionFirstRun = true;
        clearAdapter();
        setListShown(false);
        cancelRequests();
        loadFeed();
    }

    /**
     * Cancels any active request for this fragment's URL and any pending reload.
     */
    protected void cancelRequests() {
        String url = getUrl();

        // A null or empty URL skips the request cancel; a pending reload is still cancelled.
        if (!TextUtils.isEmpty(url)) {
            if (SLFeedLoader.LOGGING_ON) {
                Log.e(TAG, "Cancelling URL: " + url);
            }

            SLVolley.cancelAll(url);
        }

        if (pendingReload != null) {
            if (SLFeedLoader.LOGGING_ON) {
                Log.e(TAG, "Cancelling Pending reload of " + getSectionId());
            }
            // true lets the cancel interrupt a reload that is already running.
            pendingReload.cancel(true);
            pendingReload = null;
        }
    }

    protected void clearCache() {
        String url = getUrl();
        if (SLFeedLoader.LOGGING_ON) {
            Log.e(TAG, "Clearing cache for URL: " + url);
        }
        SLVolley.getRequestQueue().getCache().remove(url);
    }

    /**
     * @param feed
     * @return true when the fragment is no longer attached; children of this class may overwrite as necessary
     */
    protected boolean ignoreResponse(T feed) {
        // Responses that arrive after detachment would otherwise touch views and resources without
        // an activity.
        return !isAdded() || getActivity() == null || getActivity().getApplication() == null;
    }

    @Override
    public void onFeedResponse(T feed) {
        // Throwable is caught so a failing subclass handler cannot crash the app. mFeedLoadedOnce
        // then stays false, and the next onResume tries again, as it does after an ignored response.
        try {
            // An ignored response returns early and leaves mFeedLoadedOnce false, so the next
            // onResume loads again.
            if (!handleOnFeedResponse(feed)) {
                return;
            }

            if (mListViewPositionFirstRun) {
                clearListSelection(feed);
            } else {
                preserveListSelection(feed);
            }

            // Runs after the scroll position has been handled; the default does nothing.
            onDestroyFeedResponse(feed);

            mFeedLoadedOnce = true;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "ERROR: failure during onFeedResponse in the SLFeedListFragment.loadHandler: " + t.getMessage());
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        if (isAdded()) {
            // The error text replaces the empty text only when no rows are shown; rows that are
            // already loaded stay visible.
            if (getListAdapter() == null || getListAdapter().getCount() == 0) {
                setEmptyText(getString(getResIdErrorLoadingContentText()));
            }
            setListShown(true);
            // Counts as a completed load, so the next onStart retries instead of onResume.
            mFeedLoadedOnce = true;
        }
    }

    protected abstract void onAcceptedFeedResponse(T feed);

    protected abstract ListAdapter createListAdapter();

    protected abstract int getResIdMenu();

    protected abstract int getResIdRefreshMenuItem();

    /**
     * @return resource id for text when the list is empty otherwise. Subclasses should overrride for custom message
     * explaining that there is no content.
     */
    protected int getResIdEmptyText() {
        return R.string.feed_empty_text;
    }

    protected int getResIdErrorLoadingContentText() {
        return R.string.feed_error_loading_content;
    }

    @Override
    public abstract Class getResponseType();

    protected abstract int getResIdListView();

    public abstract void clearAdapter();

    public abstract String getSectionId();

    /**
     * Handles an event from the {@link com.elvaria.android.gameday.old_core.application.state.event.NavigationBus}.
     */
    protected Object mHandlerForAllNavEvents = new Object() {
        @Subscribe
        public void handleSportSelected(SportSelectedEvent event) {
            onSportSelected(event);
        }
    };
}
