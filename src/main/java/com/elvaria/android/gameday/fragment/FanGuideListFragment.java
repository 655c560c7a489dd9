/*
 * Shows a list of fan-guide articles fetched through SLFeedLoader, under a header scoreboard and a
 * small scoreboard bar that follow event updates from the buses. onActivityCreated picks the
 * section and builds the adapter and the scoreboard views. onResume registers on both buses and
 * starts a load when the adapter is empty. The loader then calls back onFeedResponse or
 * onFeedError, which fill the adapter and reveal the list. mUrlBeingRequested ties loadFeed to
 * cancelRequests and clearCache, and onPause cancels the pending request and unregisters before
 * the fragment leaves the screen.
 */
package com.elvaria.android.gameday.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.GameDayGuideDetailActivity;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.NewsListAdapter;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.events.RefreshRequestEvent;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.model.news.NewsList;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.view.BugScoreboardView;
import com.elvaria.android.gameday.view.HeaderEventScoreboardView;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class FanGuideListFragment extends QuickReturnListFragment implements SLFeedLoaderHandler<NewsList> {

    /**
     * The same key is used for the creation arguments and the saved instance state, so
     * onActivityCreated can read the section from either one.
     */
    private static final String EXTRA_SECTION = "extra_section";

    private Section mSection;
    private FrameLayout mQuickReturnViewContainer;

    private BugScoreboardView mBugScoreboardView;
    private HeaderEventScoreboardView mScoreboardView;

    private NewsListAdapter mAdapter;
    /**
     * Holds the string returned by the last loadFeedBySection call; it is used both as the Volley
     * cancel tag and as the cache key, and stays null until a load has started.
     */
    private String mUrlBeingRequested;

    public static FanGuideListFragment newInstance(Section section) {
        FanGuideListFragment fragment = new FanGuideListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SECTION, section);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getListViewLayout() {
        return R.layout.view_quick_return_list_gameday_guide;
    }

    @Override
    protected boolean showFooter() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across activity recreation, but onActivityCreated still
        // runs again and builds a new adapter each time.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is checked before the arguments, so a section saved by onSaveInstanceState
        // wins over the one passed to newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SECTION)) {
            mSection = savedInstanceState.getParcelable(EXTRA_SECTION);
        }

        Bundle bundle = getArguments();
        if (mSection == null && bundle != null && bundle.containsKey(EXTRA_SECTION)) {
            mSection = bundle.getParcelable(EXTRA_SECTION);
        }

        initActionBarTitle();

        mAdapter = new NewsListAdapter(getActivity());
        setListAdapter(mAdapter);

        // The bar is shown here; updateEvent and onSportSelectedEvent hide it later when the
        // current sport hides its scoreboard.
        mBugScoreboardView = getBugScoreboardView();
        mBugScoreboardView.setVisibility(View.VISIBLE);

        mScoreboardView = new HeaderEventScoreboardView(getActivity());
        setQuickReturnView(mScoreboardView);

        mQuickReturnViewContainer = getQuickReturnViewContainer();
        // The quick-return container starts hidden even though the header scoreboard was just
        // attached to it.
        mQuickReturnViewContainer.setVisibility(View.GONE);
        ((MainActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getContext()).getNavToolbar().getSportSelectorButton().setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_SECTION, mSection);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setCurrentFragmentDisplaysTabs(false);
        // Registration happens in onResume and is undone in onPause, so bus events reach this
        // fragment only while it is resumed.
        BusProvider.getInstance().register(this);
        NavigationBus.getInstance().register(this);

        // An empty adapter means no response has been shown yet, so the spinner is shown and a
        // load starts; a filled adapter skips the network call.
        if (mAdapter.getCount() == 0) {
            setListShown(false);
            setEmptyText(getString(R.string.text_no_guide_items));
            loadFeed();
        }

        if (mScoreboardView != null) {
            mScoreboardView.updateAd((GamedayApplication) getActivity().getApplication());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequests();
        BusProvider.getInstance().unregister(this);
        NavigationBus.getInstance().unregister(this);
    }

    private void cancelRequests() {
        // With no load started there is no tag, so nothing is cancelled.
        if (mUrlBeingRequested != null) {
            SLVolley.getRequestQueue().cancelAll(mUrlBeingRequested);
        }
    }

    /**
     * Clears any volley cache we may have for this fragment's primary feeds
     */
    protected void clearCache() {
        if (mUrlBeingRequested != null) {
            // Removing the cached entry for the last URL makes the next loadFeed go to the network
            // instead of returning the stored response.
            SLVolley.getRequestQueue().getCache().remove(mUrlBeingRequested);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            AnalyticsUtil.sendAnalyticsScreenView("Fan Guide", null);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try {
            Intent intent = new Intent(getActivity(), GameDayGuideDetailActivity.class);
            // The list has a header view at position 0, so tapping it gives index -1 and tapping
            // past the end gives an index out of range; both exceptions are caught and the tap is
            // ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // decrease the position by 1 since there is a header view as the 0-position
            intent.putExtra("extra_article_uid", mAdapter.getItem(position - 1).getUid());
            startActivity(intent);
        } catch (ArrayIndexOutOfBoundsException ignore) {
        } catch (IndexOutOfBoundsException ignore) {
        }
    }

    private void loadFeed() {
        // mSection only decides whether a load happens; the section id itself comes from string
        // resources, chosen by whether an event is selected.
        if (mSection != null) {
            String eventId = ((GamedayApplication) getActivity().getApplication()).getSelectedEventId();
            // With a selected event the event-specific guide section is requested, and
            // getAdditionalTemplateKeyValues supplies that event id to the loader.
            if (!TextUtils.isEmpty(eventId)) {
                mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(getAppState(), getString(R.string.section_id_gameday_guide_event_specific), this);
            } else {
                mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(getAppState(), getString(R.string.section_id_gameday_guide), this);
            }
        }
    }

    /**
     * A null wrapper is passed straight through to both views, so they can show their no-event
     * state.
     */
    private void updateEvent(EventWrapper e) {
        if (mScoreboardView != null) {
            mScoreboardView.update(e);
            mScoreboardView.updateAd((GamedayApplication) getActivity().getApplication());
        }
        if (mBugScoreboardView != null) {
            // The bar is only updated while a current sport exists and does not hide the
            // scoreboard; otherwise it is hidden without being updated.
            if (getAppState().getCurrentSport() != null && !getAppState().getCurrentSport().hidesScoreBoard()) {
                mBugScoreboardView.update(e);
            } else {
                mBugScoreboardView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onEventUpdated(EventUpdateEvent updateEvent) {
        // Guarded by isAdded because an update can arrive after the fragment was detached, when
        // getActivity would be null.
        if (isAdded() && updateEvent != null) {
            if (updateEvent.getEvent() != null) {
                updateEvent(EventWrapperFactory.getEventWrapper(updateEvent.getEvent()));
            } else {
                updateEvent(null);
            }
        }
    }

    @Subscribe
    public void onSportSelectedEvent(SportSelectedEvent sportSelectedEvent) {
        if (isAdded() && sportSelectedEvent != null) {
            // The old list is cleared before the sport changes, so articles from the previous
            // sport are not shown while the new feed loads.
            resetList();

            // Set the current sport being viewed.
            getAppState().setCurrentSport(sportSelectedEvent.sport);

            if (mSection != null) {
                // Both scoreboards are put into their loading state and cleared before the reload.
                setListShownNoAnimation(false);
                if (mScoreboardView != null) {
                    mScoreboardView.setLoading();
                }
                mScoreboardView.update(null);

                if (mBugScoreboardView != null) {
                    mBugScoreboardView.setLoading();
                }
                mBugScoreboardView.update(null);

                loadFeed();
            }

            // Visibility is worked out again after the sport change, using the same rule as
            // updateEvent.
            mBugScoreboardView.setVisibility(getAppState().getCurrentSport() != null && !getAppState().getCurrentSport().hidesScoreBoard() ? View.VISIBLE : View.GONE);
        }
    }

    private void initActionBarTitle() {
        MainActivity activity = (MainActivity) getActivity();

        if (isAdded() && activity != null) {
            // "Fan Guide" stays the title unless the app config has a "guide" section dependency
            // with a non-null title.
            String title = "Fan Guide";
            Map<String, Section> sectionDependencies = null;
            if (getAppState() != null &&
                    getAppState().getAppConfig() != null &&
                    getAppState().getAppConfig().getSectionDependencies() != null) {
                sectionDependencies = getAppState().getAppConfig().getSectionDependencies();
            }
            if (sectionDependencies != null && sectionDependencies.containsKey("guide")) {
                Section section = sectionDependencies.get("guide");
                if (section.getTitle() != null) {
                    title = section.getTitle();
                }
            }
            activity.setActionBarTitle(title);
        }
    }

    /**
     * Needs the fragment to be attached; getActivity is dereferenced without a check.
     */
    private SLAppState getAppState() {
        return ((GamedayApplication) getActivity().getApplication()).getAppState();
    }

    @Override
    public void onFeedError(SLFeedLoaderError sLFeedLoaderError) {
        // On error the adapter is emptied and the list shown, so the empty text set in onResume
        // appears instead of the spinner.
        if (isAdded()) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            setListShown(true);
        }
    }

    @Override
    public void onFeedResponse(NewsList newsList) {

        if(isAdded()) {
            mAdapter.clear();
            // Null articles are skipped, and a null list or article array leaves only the
            // advertisement row.
            if(newsList != null && newsList.getArticles() != null) {
                for(Article article : newsList.getArticles()) {
                    if(article != null) {
                        mAdapter.addItem(article);
                    }
                }
            }

            // A placeholder article with uid "advertisement" is always added last, after the real
            // articles, including when the response had none.
            Article advertisement = new Article();
            advertisement.setUid("advertisement");
            mAdapter.addItem(advertisement);

            mAdapter.notifyDataSetChanged();
            setListShown(true);
        }
    }

    @Override
    public Class<NewsList> getResponseType() {
        return NewsList.class;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        String[] keyValuePairs;

        String eventId = ((GamedayApplication) getActivity().getApplication()).getSelectedEventId();

        if (!TextUtils.isEmpty(eventId)) {
            keyValuePairs = new String[] {
                    "eventUid", eventId
            };
        } else {
            keyValuePairs = new String[] {};
        }
        return keyValuePairs;

    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    @Subscribe
    public void onRefreshRequest(RefreshRequestEvent event) {
        // Order matters: the list is reset, the pending request cancelled and its cache entry
        // removed before loadFeed, so the reload cannot be answered from the cache or by the old
        // request.
        if (isAdded()) {
            setListShownNoAnimation(false);
            resetList();
            cancelRequests();
            clearCache();
            loadFeed();
            // Only the pull-to-refresh indicator is stopped here; the list spinner stays until the
            // feed callback calls setListShown(true).
            setRefreshing(false);
        }
    }
}
