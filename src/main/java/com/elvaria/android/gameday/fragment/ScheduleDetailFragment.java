/*
 * Shows one game's live game-center screen: a box score and venue header, a strip of tabs, and the
 * tab contents (plays, team stats, player stats, preview and recap articles, last-matchup stats,
 * details), all stacked as rows of a single MergeAdapter. Switching tabs does not swap adapters;
 * it toggles which MergeAdapter pieces are active. Event data arrives through Otto bus events, or
 * from the activity's featured event on resume, and passes through update(), which stores the
 * wrapper and then refreshes the scoreboards, tab visibility and each content section. Stat
 * sections need the descriptor map built from app state and show an error row until it exists. The
 * lifecycle order matters: views are inflated in onCreateView, the adapter and tab map are built
 * in onActivityCreated, and bus subscriptions last only from onResume to onPause.
 */
package com.elvaria.android.gameday.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.GamedayLiveNoEventAdapter;
import com.elvaria.android.gameday.adapter.PlayerStatsAdapter;
import com.elvaria.android.gameday.adapter.PlaysAdapter;
import com.elvaria.android.gameday.adapter.TeamStatsAdapter;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.events.RefreshRequestEvent;
import com.elvaria.android.gameday.events.StatDescriptorsLoadedEvent;
import com.elvaria.android.gameday.model.SchoolColors;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.application.SLApplication;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.event.adapter.PregameAdapter;
import com.elvaria.android.gameday.old_core.event.view.BoxScoreView;
import com.elvaria.android.gameday.old_core.event.view.state.IconType;
import com.elvaria.android.gameday.old_core.event.wrapper.BasketballEventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.appconfig.Feed;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.news.Article;
import com.elvaria.android.gameday.old_core.model.news.ArticleType;
import com.elvaria.android.gameday.old_core.model.schedule.EventDetail;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;
import com.elvaria.android.gameday.old_core.model.schedule.Network;
import com.elvaria.android.gameday.old_core.model.schedule.Participant;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;
import com.elvaria.android.gameday.old_core.model.utils.StatisticsFactory;
import com.elvaria.android.gameday.old_core.navigation.activity.SportSelectorActivity;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.gameday.old_core.utils.ImageUtil;
import com.elvaria.android.gameday.old_core.utils.view.TabTextView;
import com.elvaria.android.gameday.utils.AdUtil;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.UrlGenerator;
import com.elvaria.android.gameday.view.ArticleDetailView;
import com.elvaria.android.gameday.view.BugScoreboardView;
import com.elvaria.android.gameday.view.DetailsView;
import com.elvaria.android.gameday.view.HeaderEventScoreboardView;
import com.elvaria.android.gameday.view.InProgressLinearLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed-loader callbacks are implemented with empty bodies or null and empty returns, so all event
 * data reaches this fragment through the bus subscribers and the featured-event path in onResume.
 * The instance is retained across configuration changes, so data fields survive while views are
 * rebuilt.
 */
public class ScheduleDetailFragment extends QuickReturnListFragment implements SLFeedLoaderHandler<Schedule> {

    /**
     * Feed key passed to ImageUtil.loadFeedImage to fill the error image of the no-content row.
     */
    public static final String DATA_ERROR_IMAGE_FEED = "schoolLogoLight";

    /**
     * Iteration order follows insertion order in initTabToContentMap, and that order defines the
     * positions stored in mActivatedTabIndex. Values are either a View or a ListAdapter, and
     * activateTabContent branches on which one.
     */
    private Map<TabTextView, Object> mTabToContentMap;
    private static final String EXTRA_ACTIVATED_TAB_INDEX = "extra_activated_tab";
    /**
     * Position of the active tab within mTabToContentMap iteration. It is saved in the instance
     * state, and showTabsForEvent uses it to choose the preferred tab.
     */
    private int mActivatedTabIndex = 0;

    /**
     * Current event. update(null) keeps the previous wrapper, and only onSportSelectedEvent clears
     * it.
     */
    private EventWrapper mWrapper;

    private MergeAdapter mMergeAdapter;
    private TeamStatsAdapter mMatchupStatsAdapter;
    private TeamStatsAdapter mTeamStatsAdapter;
    private PlayerStatsAdapter mPlayerStatsAdapter;
    private PlaysAdapter mPlayAdapter;
    private PregameAdapter mPregameAdapter;

    private ArticleDetailView mPreviewArticleView;
    private ArticleDetailView mRecapArticleView;

    private BoxScoreView mBoxScoreView;
    private ViewGroup mBoxScoreVenueContainer;
    private InProgressLinearLayout mOnBaseView;
    private DetailsView mDetailsView;
    private BugScoreboardView mBugScoreboardView;

    private ViewGroup mTabs;
    private ViewGroup mNoTabsViewGroup;
    private TabTextView mPreviewArticleTab;
    private TabTextView mMatchupStatsTab;
    private TabTextView mDetailsTab;
    private TabTextView mPlaysTab;
    private TabTextView mTeamStatsTab;
    private TabTextView mPlayerStatsTab;
    private TabTextView mRecapArticleTab;

    /**
     * Status seen on the previous showDefaultTabsForEvent call. It starts null, so the first event
     * with a non-null status counts as a status change.
     */
    private EventStatus mPreviousEventStatus;

    /**
     * Set to true in onResume when the selected schedule event is the activity's featured event.
     * No shown code sets it back to false.
     */
    private boolean isFeaturedEvent;
    private SchoolColors mSchoolColors;
    private Section mSection;
    private HeaderEventScoreboardView mScoreboardView;
    /**
     * Stat descriptors keyed by string, built from app state in updateStatDescriptors. While it is
     * null, updateStatistics and updatePlayerStats mark their adapters as errors.
     */
    private Map<String, StatDescriptor> mStatMapItems;
    private static final String EXTRA_SECTION = "extra_section";
    private HorizontalScrollView mTabScrollView;

    /**
     * Tabs that have content for the current event. showTabsForEvent rebuilds the list, and the
     * article display methods append their tab when an article arrives asynchronously.
     */
    List<TabTextView> mActiveTabs = new ArrayList<>();

    private Article mRecapArticle;
    /**
     * URL of the latest school-specific article request, passed to SLVolley.cancelAll when the
     * fragment pauses.
     */
    private String mSchoolArticleUrl;
    private Article mPreviewArticle;

    /**
     * The section travels as a parcelable argument; onActivityCreated reads it only when the saved
     * state did not supply one.
     */
    public static ScheduleDetailFragment newInstance(Section section) {
        ScheduleDetailFragment frag = new ScheduleDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SECTION, section);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, mWrapper, mStatMapItems and the colors outlive a
        // rotation, while the views and adapters are rebuilt in onCreateView and
        // onActivityCreated.
        setRetainInstance(true);
        setAnimateScoreboard(true);
        setScoreboardDownOffset(.75f);
        setScoreboardUpOffset(1.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent so it can become the first MergeAdapter row. initMergeAdapter
        // later looks up the box score and on-base views inside it, so this must run first.
        mBoxScoreVenueContainer = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_box_score_venue, null, false);
        // The tab strip is also a free-standing list row. The seven tab lookups below must all
        // succeed, because hideAllTabs dereferences every one of them without null checks.
        mTabs = (ViewGroup) inflater.inflate(R.layout.view_gameday_live_tabs, null, false);
        mPreviewArticleTab = (TabTextView) mTabs.findViewById(R.id.tab_preview_article);
        mDetailsTab = (TabTextView) mTabs.findViewById(R.id.tab_matchup_details);
        mMatchupStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_matchup_stats);
        mPlaysTab = (TabTextView) mTabs.findViewById(R.id.tab_plays);
        mTeamStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_team_stats);
        mPlayerStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_player_stats);
        mRecapArticleTab = (TabTextView) mTabs.findViewById(R.id.tab_recap_article);
        mTabScrollView = (HorizontalScrollView) mTabs.findViewById(R.id.tab_scroll_view);

        // Row shown in place of all tab content when the event has nothing for any tab. Its banner
        // is hidden and its image is loaded from the feed named by DATA_ERROR_IMAGE_FEED.
        mNoTabsViewGroup = (ViewGroup) inflater.inflate(R.layout.view_list_item_error, null, false);
        if (mNoTabsViewGroup != null) {
            mNoTabsViewGroup.findViewById(R.id.inc_admob_banner).setVisibility(View.GONE);
            ImageUtil.loadFeedImage((GamedayApplication) getContext().getApplicationContext(), getContext(),
                    getResources(), (ImageView) mNoTabsViewGroup.findViewById(R.id.error_image), DATA_ERROR_IMAGE_FEED);
        }

        // Shown by default; update() and onSportSelectedEvent hide it when the current sport hides
        // its scoreboard.
        mBugScoreboardView = getBugScoreboardView();
        mBugScoreboardView.setVisibility(View.VISIBLE);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until update() or onEventUpdated calls setListShown(true).
        setListShown(false);
        getListView().setDrawSelectorOnTop(true);

        // A saved section takes priority over the one in the arguments, and the saved tab index is
        // restored so the same tab position is preferred again.
        if (savedInstanceState != null) {
            mActivatedTabIndex = savedInstanceState.getInt(EXTRA_ACTIVATED_TAB_INDEX, 0);
            if (savedInstanceState.containsKey(EXTRA_SECTION)) {
                mSection = savedInstanceState.getParcelable(EXTRA_SECTION);
            }
        }

        if (mSection == null) {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(EXTRA_SECTION)) {
                    mSection = args.getParcelable(EXTRA_SECTION);
                }
            }
        }
        // The order here is required. initTabToContentMap only maps a tab whose content object
        // already exists, so if initTabs ran before initMergeAdapter, every content field would be
        // null, the map would be empty, and no tab would get a click listener.
        initActionBarTitle();
        initMergeAdapter();
        initTabs();
        // Until this view exists, update() skips refreshing it.
        mScoreboardView = new HeaderEventScoreboardView(getActivity());
        setQuickReturnView(mScoreboardView);
        setListShownNoAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so bus events are handled only
        // while the fragment is resumed.
        BusProvider.getInstance().register(this);
        NavigationBus.getInstance().register(this);
        resetList();

        MainActivity mainActivity = (MainActivity) getActivity();
        GamedayApplication application = (GamedayApplication) mainActivity.getApplication();
        // Fetched only once; since the instance is retained, later resumes reuse the same colors.
        if (mSchoolColors == null) {
            mSchoolColors = application.getSchoolColorsList();
        }
        ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        mainActivity.setCurrentFragmentDisplaysTabs(false);
        // When the selected event id matches the featured event's id (ignoring case), that event
        // is rendered at once. Otherwise the list stays hidden until an EventUpdateEvent arrives.
        String selectedScheduleEventId = application.getSelectedScheduleEventId();
        if (selectedScheduleEventId != null) {
            if (mainActivity.mFeaturedEvent != null &&
                    selectedScheduleEventId.equalsIgnoreCase(mainActivity.mFeaturedEvent.getId())) {
                isFeaturedEvent = true;
                update(EventWrapperFactory.getEventWrapper(mainActivity.mFeaturedEvent));
            }
        }
        ((SportSelectorActivity) getActivity()).showHomeButton();
        // Article ad views follow the fragment's resume and pause so they match its visibility.
        if (mPreviewArticleView != null && mPreviewArticleView.mArticleAdView != null) {
            mPreviewArticleView.mArticleAdView.resume();
        }
        if (mRecapArticleView != null && mRecapArticleView.mArticleAdView != null) {
            mRecapArticleView.mArticleAdView.resume();
        }
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        SLVolley.cancelAll(mSchoolArticleUrl);
        NavigationBus.getInstance().unregister(this);
        if (mPreviewArticleView != null && mPreviewArticleView.mArticleAdView != null) {
            mPreviewArticleView.mArticleAdView.pause();
        }
        if (mRecapArticleView != null && mRecapArticleView.mArticleAdView != null) {
            mRecapArticleView.mArticleAdView.pause();
        }
        ((SportSelectorActivity) getActivity()).hideHomeButton();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The section is saved next to the tab index so that a recreated fragment restores both,
        // even without its arguments.
        outState.putInt(EXTRA_ACTIVATED_TAB_INDEX, mActivatedTabIndex);

        outState.putParcelable(EXTRA_SECTION, mSection);
    }

    @Override
    protected boolean showFooter() {
        return true;
    }

    /**
     * Builds the list rows in this order: box score header, no-content row, tab strip, plays,
     * preview article, matchup stats, team stats, player stats, recap article, pregame, details.
     * Which content rows are visible is later controlled only through setActive. The pregame
     * adapter is never mapped to a tab, so activateTab never toggles it.
     */
    private void initMergeAdapter() {
        // If the fragment is not attached, nothing is built; later code then skips tab work
        // through its mMergeAdapter null checks.
        if (!isAdded()) return;

        mMergeAdapter = new MergeAdapter();

        // These views come from the container inflated in onCreateView, so that method must have
        // run first.
        mBoxScoreView = (BoxScoreView) mBoxScoreVenueContainer.findViewById(R.id.box_score_view);
        mOnBaseView = (InProgressLinearLayout) mBoxScoreVenueContainer.findViewById(R.id.on_base_linear_layout);

        mPlayAdapter = new PlaysAdapter(getActivity());
        // The plays, player stats and team stats adapters start out loading, and the update
        // methods clear that flag. The matchup adapter is not set to loading.
        mPlayAdapter.setIsLoading(true);
        mPreviewArticleView = new ArticleDetailView(getActivity());
        mMatchupStatsAdapter = new TeamStatsAdapter(getActivity(), true);
        mPlayerStatsAdapter = new PlayerStatsAdapter(getActivity());
        mPlayerStatsAdapter.setIsLoading(true);
        mTeamStatsAdapter = new TeamStatsAdapter(getActivity(), true);
        mTeamStatsAdapter.setIsLoading(true);
        mRecapArticleView = new ArticleDetailView(getActivity());
        mPregameAdapter = new PregameAdapter(getActivity());
        mDetailsView = new DetailsView(getActivity());

        mMergeAdapter.addView(mBoxScoreVenueContainer);
        mMergeAdapter.addView(mNoTabsViewGroup, false);
        mMergeAdapter.addView(mTabs);
        mMergeAdapter.addAdapter(mPlayAdapter);
        mMergeAdapter.addView(mPreviewArticleView, false);
        mMergeAdapter.addAdapter(mMatchupStatsAdapter);
        mMergeAdapter.addAdapter(mTeamStatsAdapter);
        mMergeAdapter.addAdapter(mPlayerStatsAdapter);
        mMergeAdapter.addView(mRecapArticleView, false);
        mMergeAdapter.addAdapter(mPregameAdapter);
        mMergeAdapter.addView(mDetailsView, false);

        setListAdapter(mMergeAdapter);
    }


    /**
     * Hides every tab, rebuilds the tab-to-content map and attaches a click listener to each
     * mapped tab. Tabs stay hidden until showDefaultTabsForEvent makes the active ones visible.
     */
    private void initTabs() {
        hideAllTabs();
        initTabToContentMap();
        if (mTabToContentMap == null || mTabToContentMap.size() == 0) return;

        Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
        for (TabTextView tab : allValidTabs) {
            initTab(tab);
        }
        if (mMergeAdapter != null) {
            mMergeAdapter.notifyDataSetChanged();
        }
    }

    private void hideAllTabs() {
        mPreviewArticleTab.setVisibility(View.GONE);
        mDetailsTab.setVisibility(View.GONE);
        mMatchupStatsTab.setVisibility(View.GONE);
        mPlaysTab.setVisibility(View.GONE);
        mTeamStatsTab.setVisibility(View.GONE);
        mPlayerStatsTab.setVisibility(View.GONE);
        mRecapArticleTab.setVisibility(View.GONE);
    }

    /**
     * The click sends analytics only when the resource flag allows it and a current sport name is
     * known. The label uses the event id, or an empty string when there is none. Activation
     * happens regardless of analytics.
     */
    private void initTab(final TabTextView tab) {
        if (tab != null) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getResources().getBoolean(R.bool.send_analytics) && getAppState() != null &&
                            getAppState().getCurrentSport() != null && getAppState().getCurrentSport().getSportName() != null) {
                        String label;
                        if (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getId() != null) {
                            label = AnalyticsUtil.buildLabel(getAppState().getCurrentSport().getSportName(), getTabName(tab), mWrapper.getEvent().getId());
                        } else {
                            label = AnalyticsUtil.buildLabel(getAppState().getCurrentSport().getSportName(), getTabName(tab), "");
                        }
                        AnalyticsUtil.sendAnalyticsEvent("Game Center", "Selected Tab", label);
                    }

                    activateTab(tab);
                }
            });
        }
    }

    /**
     * Tabs are matched by identity, and a tab outside the seven known ones yields an empty name.
     */
    private String getTabName(TabTextView tab) {
        return tab.equals(mPreviewArticleTab) ? "Preview" :
                tab.equals(mMatchupStatsTab) ? "Last Game" :
                        tab.equals(mPlaysTab) ? "Play By Play" :
                                tab.equals(mTeamStatsTab) ? "Team Stats" :
                                        tab.equals(mPlayerStatsTab) ? "Player States" :
                                                tab.equals(mRecapArticleTab) ? "Recap" :
                                                        tab.equals(mDetailsTab) ? "Details" : "";
    }

    /**
     * The map is cleared and refilled so that stale entries from an earlier call cannot remain.
     * With all content present, the positions are recap 0, plays 1, team stats 2, player stats 3,
     * preview 4, matchup 5, details 6; these are the values mActivatedTabIndex can hold.
     */
    private void initTabToContentMap() {
        if (mTabToContentMap == null) {
            mTabToContentMap = new LinkedHashMap<TabTextView, Object>();
        } else {
            mTabToContentMap.clear();
        }
        if (mRecapArticleTab != null && mRecapArticleView != null) {
            mTabToContentMap.put(mRecapArticleTab, mRecapArticleView);
        }
        if (mPlaysTab != null && mPlayAdapter != null) {
            mTabToContentMap.put(mPlaysTab, mPlayAdapter);
        }
        if (mTeamStatsTab != null && mTeamStatsAdapter != null) {
            mTabToContentMap.put(mTeamStatsTab, mTeamStatsAdapter);
        }
        if (mPlayerStatsTab != null && mPlayerStatsAdapter != null) {
            mTabToContentMap.put(mPlayerStatsTab, mPlayerStatsAdapter);
        }
        if (mPreviewArticleTab != null && mPreviewArticleView != null) {
            mTabToContentMap.put(mPreviewArticleTab, mPreviewArticleView);
        }
        if (mMatchupStatsTab != null && mMatchupStatsAdapter != null) {
            mTabToContentMap.put(mMatchupStatsTab, mMatchupStatsAdapter);
        }
        if (mDetailsTab != null && mDetailsView != null) {
            mTabToContentMap.put(mDetailsTab, mDetailsView);
        }
    }

    /**
     * Walks every mapped tab, setting its active flag and toggling its content in the merge
     * adapter, so only the chosen tab's content is active afterwards. For example, with all seven
     * tabs mapped, activating the player stats tab stores index 3. A tab that is not in the map
     * deactivates all content and leaves the index unchanged.
     */
    private void activateTab(final TabTextView tabToActivate) {
        if (tabToActivate == null || mMergeAdapter == null || mTabToContentMap == null || mTabToContentMap.isEmpty()) {
            return;
        }

        Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
        int index = 0;
        for (TabTextView tab : allValidTabs) {
            boolean isTabToActivate = tabToActivate.equals(tab);
            tab.setActive(isTabToActivate);
            Object content = mTabToContentMap.get(tab);
            activateTabContent(content, isTabToActivate);
            if (isTabToActivate) {
                mActivatedTabIndex = index;
            }
            index++;
        }

        // Only a mapped tab has content here, so clicking an unmapped tab sends no screen-view
        // event.
        Object content = mTabToContentMap.get(tabToActivate);
        if (content != null) {
            /** analytics screen view */
            switch (tabToActivate.getId()) {
                case R.id.tab_recap_article:
                    AnalyticsUtil.sendAnalyticsScreenView("Recap Article", null);
                    break;
                case R.id.tab_plays:
                    AnalyticsUtil.sendAnalyticsScreenView("Play by Play", null);
                    break;
                case R.id.tab_team_stats:
                    AnalyticsUtil.sendAnalyticsScreenView("Team Stats", null);
                    break;
                case R.id.tab_player_stats:
                    AnalyticsUtil.sendAnalyticsScreenView("Player Stats", null);
                    break;
                case R.id.tab_matchup_details:
                    AnalyticsUtil.sendAnalyticsScreenView("Match Up Details", null);
                    break;
                case R.id.tab_preview_article:
                    AnalyticsUtil.sendAnalyticsScreenView("Preview Article", null);
                    break;
                case R.id.tab_matchup_stats:
                    AnalyticsUtil.sendAnalyticsScreenView("Match Up Stats", null);
                    break;
                default:
            }
        }
        // After a 100 ms delay, scrolls the horizontal strip to the tab's x position, bringing it
        // to the strip's left edge. The y value has no effect on a horizontal scroll.
        tabToActivate.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTabScrollView != null) {
                    mTabScrollView.smoothScrollTo((int) tabToActivate.getX(), (int) tabToActivate.getY());
                }
            }
        }, 100);

        mMergeAdapter.notifyDataSetChanged();
    }

    /**
     * Content that is neither a View nor a ListAdapter is ignored.
     */
    private void activateTabContent(Object content, boolean isActive) {
        if (mMergeAdapter == null) return;
        if (content instanceof View) {
            mMergeAdapter.setActive((View) content, isActive);
        } else if (content instanceof ListAdapter) {
            mMergeAdapter.setActive((ListAdapter) content, isActive);
        }
    }

    /**
     * For each side, reads stats[schoolCode]["player"] and turns it into groupings with the
     * descriptor map, then interleaves both sides into the adapter. Missing descriptors or a
     * missing event produce the error state. A null stats map returns early and leaves the
     * adapter's loading and error flags as they were.
     */
    private void updatePlayerStats() {
        if (!isAdded() || mPlayerStatsAdapter == null) return;

        if (mWrapper == null || mWrapper.getEvent() == null || mStatMapItems == null) {
            mPlayerStatsAdapter.setIsError(true);
            mPlayerStatsAdapter.setIsLoading(false);
            return;
        }

        boolean isPregame = false;
        if (mWrapper != null && mWrapper.getEvent() != null) {
            isPregame = EventStatus.PRE_GAME.equals(mWrapper.getEvent().getEventStatus());
        }

        Map<String, Object> stats = mWrapper.getEvent().getStats();
        if (stats == null) return;

        Map<String, List<Map<String, Object>>> awayPlayerStats = null;
        Map<String, List<Map<String, Object>>> homePlayerStats = null;

        String awaySchoolCode = null;
        Participant awaySchool = mWrapper.getAwayTeamParticipant();
        if (awaySchool != null) {
            awaySchoolCode = awaySchool.getSchoolCode();
        }

        String homeSchoolCode = null;
        Participant homeSchool = mWrapper.getHomeTeamParticipant();
        if (homeSchool != null) {
            homeSchoolCode = homeSchool.getSchoolCode();
        }

        // Each school's entry is cast to a raw Map, and its "player" value is cast unchecked to a
        // map of lists of maps.
        if (awaySchoolCode != null && stats.containsKey(awaySchoolCode) && ((Map) stats.get(awaySchoolCode)).get("player") != null) {
            awayPlayerStats = (Map<String, List<Map<String, Object>>>) ((Map) stats.get(awaySchoolCode)).get("player");
        }
        if (homeSchoolCode != null && stats.containsKey(homeSchoolCode) && ((Map) stats.get(homeSchoolCode)).get("player") != null) {
            homePlayerStats = (Map<String, List<Map<String, Object>>>) ((Map) stats.get(homeSchoolCode)).get("player");
        }

        List<StatGrouping> awayPlayerStatsGroupings = null;
        List<StatGrouping> homePlayerStatsGroupings = null;

        if (awayPlayerStats != null) {
            awayPlayerStatsGroupings = StatisticsFactory.createPlayerStatGroupingList(mStatMapItems, awayPlayerStats);
        }
        if (homePlayerStats != null) {
            homePlayerStatsGroupings = StatisticsFactory.createPlayerStatGroupingList(mStatMapItems, homePlayerStats);
        }

        String awayTeamLogo = mWrapper.getAwayTeamLogoUrl(getActivity(), IconType.DARK);
        String homeTeamLogo = mWrapper.getHomeTeamLogoUrl(getActivity(), IconType.DARK);

        if (TextUtils.isEmpty(awayTeamLogo)) {
            awayTeamLogo = "";
        }
        if (TextUtils.isEmpty(homeTeamLogo)) {
            homeTeamLogo = "";
        }

        // Change notifications are turned off while the list is cleared and rebuilt.
        mPlayerStatsAdapter.setNotifyOnChange(false);
        mPlayerStatsAdapter.clear();

        // Rows are added only when both sides have groupings. For example, with 3 home and 2 away
        // groupings, largestListSize is 3 and the order is H0, A0, H1, A1, H2 when home is the
        // app's school. Each title gets the school alias prefixed, so an alias "X" and a title
        // "Batting" become "X Batting".
        if ((homePlayerStatsGroupings != null) && (awayPlayerStatsGroupings != null)) {
            int largestListSize;
            largestListSize = (homePlayerStatsGroupings.size() > awayPlayerStatsGroupings.size()) ? homePlayerStatsGroupings.size() : awayPlayerStatsGroupings.size();

            // Compares the home code with the app's own school code so that the app's team comes
            // first in each pair; otherwise the away team leads.
            if (homeSchoolCode.equals(getString(R.string.school_code))) {
                for (int i = 0; i < largestListSize; i++) {
                    if (i < homePlayerStatsGroupings.size()) {
                        homePlayerStatsGroupings.get(i).title = homeSchool.getSchoolAlias() + " " + homePlayerStatsGroupings.get(i).title;
                        mPlayerStatsAdapter.addGrouping(homePlayerStatsGroupings.get(i), homeTeamLogo);
                    }
                    if (i < awayPlayerStatsGroupings.size()) {
                        awayPlayerStatsGroupings.get(i).title = awaySchool.getSchoolAlias() + " " + awayPlayerStatsGroupings.get(i).title;
                        mPlayerStatsAdapter.addGrouping(awayPlayerStatsGroupings.get(i), awayTeamLogo);
                    }
                }
            } else {
                for (int i = 0; i < largestListSize; i++) {
                    if (i < awayPlayerStatsGroupings.size()) {
                        awayPlayerStatsGroupings.get(i).title = awaySchool.getSchoolAlias() + " " + awayPlayerStatsGroupings.get(i).title;
                        mPlayerStatsAdapter.addGrouping(awayPlayerStatsGroupings.get(i), awayTeamLogo);
                    }
                    if (i < homePlayerStatsGroupings.size()) {
                        homePlayerStatsGroupings.get(i).title = homeSchool.getSchoolAlias() + " " + homePlayerStatsGroupings.get(i).title;
                        mPlayerStatsAdapter.addGrouping(homePlayerStatsGroupings.get(i), homeTeamLogo);
                    }
                }
            }
        }

        // The error flag is set only when neither side produced a grouping. The count covers both
        // lists even if only one of them exists.
        int awayPlayerStatsCount = (awayPlayerStatsGroupings != null) ? awayPlayerStatsGroupings.size() : 0;
        int homePlayerStatsCount = (homePlayerStatsGroupings != null) ? homePlayerStatsGroupings.size() : 0;
        int totalStats = awayPlayerStatsCount + homePlayerStatsCount;

        mPlayerStatsAdapter.setIsPregame(isPregame);

        if (totalStats <= 0) {
            mPlayerStatsAdapter.setIsError(true);
        } else {
            mPlayerStatsAdapter.setIsError(false);
        }

        mPlayerStatsAdapter.setIsLoading(false);
    }

    private void reversePlays() {
        if (mWrapper == null || mWrapper.getEvent() == null ||
                mWrapper.getEvent().getPlays() == null || mWrapper.getEvent().getPlays().size() <= 0) {
            return;
        }
    }

    /**
     * When plays exist, the adapter gets both logos, the home school code and both abbreviations,
     * and basketball wrappers always show the play time. Without plays, the adapter is cleared
     * into the error state and the plays tab is hidden.
     */
    private void updatePlays() {
        boolean hasPlays = mWrapper != null && mWrapper.getEvent() != null &&
                mWrapper.getEvent().getPlays() != null && mWrapper.getEvent().getPlays().size() > 0;

        if (hasPlays) {
            reversePlays();
            mPlayAdapter.setIsPregame(false);
            mPlayAdapter.setHomeTeamImageUrl(mWrapper.getHomeTeamLogoUrl(getContext(), IconType.DARK));
            mPlayAdapter.setAwayTeamImageUrl(mWrapper.getAwayTeamLogoUrl(getContext(), IconType.DARK));
            mPlayAdapter.setHomeTeam(mWrapper.getHomeTeamParticipant().getSchoolCode());
            mPlayAdapter.setTeamNameAbreviations(mWrapper.getHomeTeamAbbreviation(getContext()), mWrapper.getAwayTeamAbbreviation(getContext()));
            mPlayAdapter.clear();
            mPlayAdapter.setAlwaysShowTime(mWrapper instanceof BasketballEventWrapper);
            mPlayAdapter.setPlays(mWrapper != null ? mWrapper.getEvent() != null ?
                    mWrapper.getEvent().getPlays() : null : null);
            mPlayAdapter.setIsError(false);
        } else {
            mPlayAdapter.setIsPregame(false);
            mPlayAdapter.clear();
            mPlayAdapter.setIsError(true);
            mPlaysTab.setVisibility(View.GONE);
        }

        mPlayAdapter.setIsLoading(false);
    }

    /**
     * Takes the event's own recap article first; checkForSchoolSpecificArticle may replace it and
     * then displays it.
     */
    private void updateRecapArticle() {
        mRecapArticle = mWrapper.getArticleByType(ArticleType.RECAP);
        checkForSchoolSpecificArticle(ArticleType.RECAP);
    }

    /**
     * Same flow as the recap, for the preview article.
     */
    private void updatePreviewArticle() {
        mPreviewArticle = mWrapper.getArticleByType(ArticleType.PREVIEW);
        checkForSchoolSpecificArticle(ArticleType.PREVIEW);
    }

    /**
     * Without a configured feed for the school-specific section, the event's own article is
     * displayed at once. Otherwise the feed template is filled and the event id is inserted after
     * each "eventIds=", so "...?eventIds=&x=1" with id 123 becomes "...?eventIds=123&x=1". On a
     * response, a matching article replaces the event's own; on an error, the event's article is
     * shown. The tab therefore appears only after the request completes.
     */
    private void checkForSchoolSpecificArticle(final ArticleType articleType) {
        String sectionId = getString(R.string.section_id_gameday_school_specific_articles);
        if (getAppState() == null || getAppState().getAppConfigManager() == null || getAppState().getAppConfigManager().getFeedBySectionId(sectionId) == null) {
            if (articleType == ArticleType.PREVIEW) {
                displayPreviewArticle();
            } else if (articleType == ArticleType.RECAP) {
                displayRecapArticle();
            }
            return;
        }
        Feed mediaFeed = getAppState().getAppConfigManager().getFeedBySectionId(sectionId);
        String urlWithoutEventId = UrlGenerator.getPopulatedTempletizedUrl(mediaFeed.getUrl(),getContext());
        String replaceThis = "eventIds=";
        String withThat = replaceThis + mWrapper.getEvent().getId();
        String populatedUrl = urlWithoutEventId.replace(replaceThis, withThat);
        mSchoolArticleUrl = populatedUrl;
        Request<String> request = new StringRequest(Request.Method.GET, populatedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (articleType == ArticleType.RECAP) {
                    Article article = getSchoolSpecificArticleFromJson(json, ArticleType.RECAP);
                    if (article != null) {
                        mRecapArticle = article;
                    }
                    displayRecapArticle();
                } else {
                    Article article = getSchoolSpecificArticleFromJson(json, ArticleType.PREVIEW);
                    if (article != null) {
                        mPreviewArticle = article;
                    }
                    displayPreviewArticle();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (articleType == ArticleType.RECAP) {
                    displayRecapArticle();
                } else {
                    displayPreviewArticle();
                }
            }
        });
        SLVolley.initRequest(request);
    }

    /**
     * With no article, the tab is hidden. Otherwise the article is rendered with the recap ad
     * unit, its tab is added to mActiveTabs if absent, and the tab is shown.
     */
    private void displayRecapArticle() {
        if (mRecapArticle == null) {
            mRecapArticleTab.setVisibility(View.GONE);
        } else {
            // The check skips both null and empty text, so neither is rewritten.
            if (mRecapArticle.getFullText() != null && !mRecapArticle.getFullText().isEmpty()) {
                // Only &lt; and &gt; are unescaped. Other entities in the text stay as they are.
                mRecapArticle.setFullText(mRecapArticle.getFullText().replace("&lt;", "<").replace("&gt;", ">"));
            }
            mRecapArticleView.update(mRecapArticle, AdUtil.getAdUnitId(getActivity(), R.string.section_id_gameday_live_recap));
            if (!mActiveTabs.contains(mRecapArticleTab)) {
                mActiveTabs.add(mRecapArticleTab);
            }
            mRecapArticleTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors displayRecapArticle with the preview ad unit.
     */
    private void displayPreviewArticle() {
        if (mPreviewArticle == null) {
            mPreviewArticleTab.setVisibility(View.GONE);
        } else {
            // For example, "&lt;p&gt;" becomes "<p>".
            if (mPreviewArticle.getFullText() != null && !mPreviewArticle.getFullText().isEmpty()) {
                mPreviewArticle.setFullText(mPreviewArticle.getFullText().replace("&lt;", "<").replace("&gt;", ">"));
            }
            mPreviewArticleView.update(mPreviewArticle, AdUtil.getAdUnitId(getActivity(), R.string.section_id_gameday_live_preview));
            if (!mActiveTabs.contains(mPreviewArticleTab)) {
                mActiveTabs.add(mPreviewArticleTab);
            }
            mPreviewArticleTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects {"articles":[...]} and returns the first article whose tags match the requested
     * type. getJSONArray throws when "articles" is missing, and any JSONException, including one
     * from a later article that lacks "tags", ends parsing with a null result, so the caller keeps
     * the event's own article.
     */
    private Article getSchoolSpecificArticleFromJson(String jsonString, ArticleType articleType) {
        Article article = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray articlesArray = jsonObject.getJSONArray("articles");
            if (articlesArray != null) {
                for (int i = 0; i < articlesArray.length(); i++) {
                    JSONObject jsonArticle = articlesArray.getJSONObject(i);
                    if (jsonArticle != null) {
                        if (articleIsPreviewOrRecap(jsonArticle, articleType)) {
                            return parseJsonSchoolSpecificArticle(jsonArticle);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return article;
    }

    //Checks if this article is a preview or recap by looking at tags
    private boolean articleIsPreviewOrRecap(JSONObject jsonObject, ArticleType articleType) throws JSONException {
        // Each tag object's "articleType" is read with optString, which gives "" when the key is
        // missing and so never matches either tag value.
        JSONArray tagsArray = jsonObject.getJSONArray("tags");
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject thisJson = tagsArray.getJSONObject(i);
                if (thisJson != null) {
                    String thisTag = thisJson.optString("articleType");
                    if (thisTag.equals("systag_recap") && articleType.equals(ArticleType.RECAP)) {
                        return true;
                    } else if (thisTag.equals("systag_preview") && articleType.equals(ArticleType.PREVIEW)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The "byline" array is required: getJSONArray throws without it, and the caller then returns
     * null. Other fields use optString and become "" when absent. The article type is not set on
     * the returned object.
     */
    private Article parseJsonSchoolSpecificArticle(JSONObject jsonObject) throws JSONException {
        Article article = new Article();
        List<String> byline = new ArrayList<>();
        JSONArray byLineArray = jsonObject.getJSONArray("byline");
        if (byLineArray != null) {
            for (int i = 0; i < byLineArray.length(); i++) {
                byline.add(byLineArray.optString(i));
            }
        }
        article.setUid(jsonObject.optString("uid"));
        article.setCreationDate(jsonObject.optString("creationDate"));
        article.setLastEditDate(jsonObject.optString("lastEditDate"));
        article.setFullText(jsonObject.optString("fullText"));
        article.setHeadline(jsonObject.optString("headline"));
        article.setByline(byline);
        return article;
    }

    /**
     * Stats come from the last matchup, but the home and away participants come from the current
     * event, so rows line up with today's sides. The date and venue line joins the date D, the
     * city C and the state S as "D C, S"; without a city it is "D S", and an empty result is not
     * set.
     */
    private void updateMatchupStats() {
        Map<String, Object> stats = mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getLastMatchup() != null ?
                mWrapper.getEvent().getLastMatchup().getStats() : null;

        Participant awayParticipant = null;
        Participant homeParticipant = null;
        String matchupDateAndVenue = null;

        if (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getLastMatchup() != null) {
            EventWrapper lastMatchupWrapper = EventWrapperFactory.getEventWrapper(mWrapper.getEvent().getLastMatchup());
            EventWrapper currentMatchupWrapper = EventWrapperFactory.getEventWrapper(mWrapper.getEvent());

            StringBuilder builder = new StringBuilder();
            try {
                // Formatting failures are swallowed, and the line then starts with the city.
                String dateTime = SLUIDateUtil.formatDateTimeToLocal(lastMatchupWrapper.getEvent().getEventDate(), "EEE, MMM d, yyyy");
                if (!TextUtils.isEmpty(dateTime)) {
                    builder.append(dateTime);
                }
            } catch (Throwable t) {
            }
            String city = null;
            String state = null;
            if (lastMatchupWrapper.getEvent().getVenue() != null) {
                city = lastMatchupWrapper.getEvent().getVenue().getCity();
                state = lastMatchupWrapper.getEvent().getVenue().getState();
            }
            if (!TextUtils.isEmpty(city)) {
                builder.append(" ");
                builder.append(city);
            }
            if (!TextUtils.isEmpty(state)) {
                if (!TextUtils.isEmpty(city)) {
                    builder.append(",");
                }
                builder.append(" ");
                builder.append(state);
            }
            // trim removes the leading space left when no date was appended.
            matchupDateAndVenue = builder.toString().trim();
            awayParticipant = currentMatchupWrapper.getAwayTeamParticipant();
            homeParticipant = currentMatchupWrapper.getHomeTeamParticipant();
        }

        updateStatistics(stats, awayParticipant, homeParticipant, "team", mMatchupStatsAdapter, false);

        if (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getLastMatchup() != null &&
                mWrapper.getEvent().getSportCode() != null) {
            // For the sport code "m-footbl", a "Final Score" row is added. The first school found
            // in both games decides the mapping: if its home or away role is unchanged, the last
            // scores are copied as they are; otherwise they are swapped. For example, a team that
            // is away now but was at home last time, with a last score of 21 home to 14 away, gets
            // 21 as the away value and 14 as the home value.
            if (mWrapper.getEvent().getSportCode().equalsIgnoreCase("m-footbl") ) {
                TeamStat teamScores = new TeamStat();
                teamScores.title = "Final Score";
                List<Participant> currentEventParticipants = mWrapper.getEvent().getParticipants();
                List<Participant> lastEventParticipants = mWrapper.getEvent().getLastMatchup().getParticipants();

                // The first participant found in both games decides whether the last scores are swapped
                outer:
                for (Participant currentParticipant : currentEventParticipants) {
                    for (Participant lastParticipant : lastEventParticipants) {
                        if (currentParticipant.getSchoolCode().equalsIgnoreCase(lastParticipant.getSchoolCode())) {
                            if (currentParticipant.getHomeOrAway().equalsIgnoreCase(lastParticipant.getHomeOrAway())) {
                                teamScores.awayTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreAway();
                                teamScores.homeTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreHome();
                            } else {
                                teamScores.awayTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreHome();
                                teamScores.homeTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreAway();
                            }
                            break outer;
                        }
                    }
                }
                // If no school matched, the row is still inserted with its score fields unset. Its
                // parent label "Overall" and priority "0" are the values groupStats sees.
                teamScores.category = "none";
                teamScores.priority = "0";
                teamScores.parentPriority = "0";
                teamScores.parentLabel = "Overall";
                // Inserted at position 0 after updateStatistics has set the list, so it comes
                // first before grouping.
                mMatchupStatsAdapter.insert(teamScores, 0);
            }
        }

        if (!TextUtils.isEmpty(matchupDateAndVenue)) {
            mMatchupStatsAdapter.setDateAndVenue(matchupDateAndVenue);
        }

        // set sport code
        if (mWrapper.getEvent() != null && mWrapper.getEvent().getSportCode() != null && !mWrapper.getEvent().getSportCode().isEmpty()) {
            mMatchupStatsAdapter.setSportCode(mWrapper.getEvent().getSportCode());
        }

        // Grouping runs after every row, including the inserted score row, is in place.
        mMatchupStatsAdapter.groupStats();
        mMatchupStatsAdapter.setTeamIcons(
                mWrapper.getAwayTeamLogoUrl(getActivity(), IconType.DARK),
                mWrapper.getHomeTeamLogoUrl(getActivity(), IconType.DARK));
        mMatchupStatsAdapter.setSchoolColors(mSchoolColors);
        mMatchupStatsAdapter.notifyDataSetChanged();
    }

    /**
     * Team stats for the current event use stats[schoolCode]["team"]. School codes are pushed to
     * both stat adapters only when both participants have a non-empty alias, and the pregame flag
     * comes from the wrapper.
     */
    private void updateTeamStats() {
        Map<String, Object> stats = mWrapper != null && mWrapper.getEvent() != null ? mWrapper.getEvent().getStats() : null;

        Participant awayParticipant = null;
        Participant homeParticipant = null;
        boolean isPregame = false;
        if (mWrapper != null) {
            awayParticipant = mWrapper.getAwayTeamParticipant();
            homeParticipant = mWrapper.getHomeTeamParticipant();
            isPregame = mWrapper.getIsPregameState();
        }

        if ((awayParticipant != null) && (homeParticipant != null)) {
            if (!((TextUtils.isEmpty(awayParticipant.getSchoolAlias() )) || (TextUtils.isEmpty(homeParticipant.getSchoolAlias())))) {
                mTeamStatsAdapter.setSchoolCodes(awayParticipant.getSchoolCode(), homeParticipant.getSchoolCode());
                mMatchupStatsAdapter.setSchoolCodes(awayParticipant.getSchoolCode(), homeParticipant.getSchoolCode());
            }
        }

        updateStatistics(stats, awayParticipant, homeParticipant, "team", mTeamStatsAdapter, isPregame);

        // set sport code
        if (mWrapper.getEvent() != null && mWrapper.getEvent().getSportCode() != null && !mWrapper.getEvent().getSportCode().isEmpty()) {
            mTeamStatsAdapter.setSportCode(mWrapper.getEvent().getSportCode());
        }

        mTeamStatsAdapter.groupStats();
        mTeamStatsAdapter.setTeamIcons(
                mWrapper.getAwayTeamLogoUrl(getActivity(), IconType.DARK),
                mWrapper.getHomeTeamLogoUrl(getActivity(), IconType.DARK));
        mTeamStatsAdapter.setSchoolColors(mSchoolColors);
        mTeamStatsAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the team and matchup sections. A missing descriptor map or stats map gives the
     * error state; otherwise each side's sub-map under statisticsKeyName is merged into one list
     * by StatisticsFactory, and an empty or null list also marks an error.
     */
    private void updateStatistics(Map<String, Object> stats, Participant awayParticipant, Participant homeParticipant,
                                  String statisticsKeyName, TeamStatsAdapter adapter, boolean isPregame) {
        if (!isAdded() || adapter == null) {
            return;
        }

        if (mStatMapItems == null || stats == null) {
            adapter.setIsError(true);
            adapter.setIsLoading(false);
            return;
        }

        Map<String, Object> awayTeamStats = getStatsForParticipant(awayParticipant, stats, statisticsKeyName);
        Map<String, Object> homeTeamStats = getStatsForParticipant(homeParticipant, stats, statisticsKeyName);

        List<TeamStat> teamStats = StatisticsFactory.createTeamStatList(mStatMapItems, awayTeamStats, homeTeamStats);

        adapter.setIsPregame(isPregame);

        if (teamStats != null && teamStats.size() > 0) {
            adapter.setIsError(false);
        } else {
            adapter.setIsError(true);
        }

        adapter.setTeamStats(teamStats);
        adapter.setIsLoading(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns stats[code][key] or null when any step is missing. For example, with stats
     * {"abc":{"team":{...}}} and code "abc", the key "team" returns the inner map and "player"
     * returns null. The lookup is case-sensitive.
     */
    private Map<String, Object> getStatsForParticipant(Participant participant, Map<String, Object> stats, String statisticsKeyName) {
        return ((participant != null && !TextUtils.isEmpty(participant.getSchoolCode())) &&
                stats != null && stats.get(participant.getSchoolCode()) != null &&
                ((Map) stats.get(participant.getSchoolCode())).get(statisticsKeyName) != null) ?
                (Map<String, Object>) ((Map) stats.get(participant.getSchoolCode())).get(statisticsKeyName) : null;
    }

    /**
     * A null argument keeps the current wrapper, so a failed refresh keeps the last good game on
     * screen. Only when no wrapper has ever been set is the no-event adapter installed.
     */
    private void update(EventWrapper wrapper) {
        if (wrapper != null) {
            mWrapper = wrapper;
        }

        // The wrapper is stored even while detached, so a later update call can render it.
        if (!isAdded()) return;

        if (mScoreboardView != null) {
            mScoreboardView.update(mWrapper);
            mScoreboardView.updateAd((GamedayApplication) getActivity().getApplication());
        }

        if (mBugScoreboardView != null) {
            // Both the app state and its current sport must be present, and the sport must not
            // hide its scoreboard, for the bug scoreboard to be refreshed; otherwise it is hidden.
            if (getAppState().getCurrentSport() != null && !getAppState().getCurrentSport().hidesScoreBoard()) {
                mBugScoreboardView.update(mWrapper);
            } else {
                mBugScoreboardView.setVisibility(View.GONE);
            }
        }

        if (mWrapper == null) {
            setListAdapter(new GamedayLiveNoEventAdapter());
        } else {
            // Tabs are hidden first, and showTabsForEvent re-shows only those with content, so a
            // tab whose data disappeared does not linger.
            hideAllTabs();
            // The check looks at event data, not at tab state. When nothing has content, only the
            // no-content row stays active among the tab sections.
            if (!hasAtleastOneTabActive()) {
                mMergeAdapter.setActive(mNoTabsViewGroup, true);

                mMergeAdapter.setActive(mRecapArticleView, false);
                mMergeAdapter.setActive(mPlayAdapter, false);
                mMergeAdapter.setActive(mTeamStatsAdapter, false);
                mMergeAdapter.setActive(mPlayerStatsAdapter, false);
                mMergeAdapter.setActive(mPreviewArticleView, false);
                mMergeAdapter.setActive(mMatchupStatsAdapter, false);
                mMergeAdapter.setActive(mDetailsView, false);
            } else {
                mMergeAdapter.setActive(mNoTabsViewGroup, false);
                // Tabs are chosen before the sections refresh. updatePlays may still hide the
                // plays tab, and article responses may show their tabs later.
                showTabsForEvent();
                updateRecapArticle();
                updatePlays();
                updateTeamStats();
                updatePlayerStats();
                updateMatchupStats();
                updatePreviewArticle();
                updateDetails();
            }
            // Restores the merge adapter if the no-event adapter was installed by an earlier
            // update.
            if (getListAdapter() != mMergeAdapter) {
                setListAdapter(mMergeAdapter);
            }

            updateBoxScore();
            mOnBaseView.update(mWrapper);
        }

        setListShown(true);
        setActionBarTitle();
    }

    /**
     * Once an event with participants is present, the section title becomes the schedules title,
     * replacing the one set in initActionBarTitle.
     */
    private void setActionBarTitle() {
        if (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getParticipants() != null) {
            String sectionTitle = getActivity().getResources().getString(R.string.section_title_schedules);
            ((MainActivity) getActivity()).setSectionTitle(sectionTitle);
        }
    }


    /**
     * The preferred tab is the mapped tab at mActivatedTabIndex, so with all tabs mapped, index 3
     * means player stats. Pre-game, scheduled and cancelled events exclude the team and player
     * stat tabs. If the preferred tab is not eligible, the first entry of mActiveTabs is used
     * instead; that list follows its own order of details, recap, plays, team, player, preview,
     * matchup.
     */
    private void showTabsForEvent() {
        if (mWrapper == null) return;

        TabTextView primaryTab = null;
        Set<TabTextView> tabs = mTabToContentMap.keySet();
        int index = 0;
        for (TabTextView tab : tabs) {
            if (index == mActivatedTabIndex) {
                primaryTab = tab;
                break;
            }
            index++;
        }

        // This status set is wider than the one updatePlayerStats uses, which counts only PRE_GAME
        // as pregame.
        boolean isPreGame = EventStatus.PRE_GAME.equals(mWrapper.getEvent().getEventStatus())
                || EventStatus.SCHEDULED.equals(mWrapper.getEvent().getEventStatus())
                || EventStatus.CANCELLED.equals(mWrapper.getEvent().getEventStatus());

        mActiveTabs.clear();
        if (hasDetails()) {
            mActiveTabs.add(mDetailsTab);
        }
        if (hasRecapArticle()) {
            mActiveTabs.add(mRecapArticleTab);
        }
        if (hasPlays()) {
            mActiveTabs.add(mPlaysTab);
        }
        if (hasTeamStats() && !isPreGame) {
            mActiveTabs.add(mTeamStatsTab);
        }
        if (hasPlayerStats() && !isPreGame) {
            mActiveTabs.add(mPlayerStatsTab);
        }
        if (hasPreviewArticle()) {
            mActiveTabs.add(mPreviewArticleTab);
        }
        if (hasMatchup()) {
            mActiveTabs.add(mMatchupStatsTab);
        }

        // For example, with index 3 on a scheduled game that has only a preview and a matchup,
        // player stats is excluded and the preview becomes the preferred tab.
        if (mActiveTabs.size() > 0 && !mActiveTabs.contains(primaryTab)){
            primaryTab = mActiveTabs.get(0);
        }
        showDefaultTabsForEvent(mActiveTabs, primaryTab);
    }

    /**
     * hasDetails returns false, so only the other six sources can make this true.
     */
    private boolean hasAtleastOneTabActive() {
        return (hasRecapArticle() || hasPlays() || hasTeamStats()
                || hasPlayerStats() || hasPreviewArticle() || hasMatchup() || hasDetails());
    }

    private boolean hasPreviewArticle() {
        return hasArticleType(ArticleType.PREVIEW);
    }

    private boolean hasRecapArticle() {
        return hasArticleType(ArticleType.RECAP);
    }

    /**
     * Checks only the event's own articles; school-specific articles fetched later do not count
     * here.
     */
    private boolean hasArticleType(ArticleType articleType) {
        boolean hasArticles = mWrapper != null && mWrapper.getEvent() != null &&
                mWrapper.getEvent().getArticles() != null;
        if (!hasArticles || articleType == null) return false;
        for (Article article : mWrapper.getEvent().getArticles()) {
            if (articleType.equals(article.getArticleType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the last matchup has stats, the current participants have distinct school
     * codes, and at least one of them has a non-empty "team" map in those stats.
     */
    private boolean hasMatchup() {
        if (mWrapper == null ||
                (mWrapper != null && mWrapper.getEvent() == null) ||
                (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getLastMatchup() == null) ||
                (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getLastMatchup() != null && mWrapper.getEvent().getLastMatchup().getStats() == null)) {
            return false;
        }

        Map<String, Object> stats = mWrapper.getEvent().getLastMatchup().getStats();
        List<Participant> participants = mWrapper.getEvent().getParticipants();

        if (hasUniqueParticipants(participants)) {
            for (Participant participant : participants) {
                Map<String, Object> teamStats = getStatsForParticipant(participant, stats, "team");
                if (teamStats != null && teamStats.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes are compared lower-cased, so ["ABC", "abc"] gives a set of size 1 against 2 entries
     * and returns false. An empty list returns true.
     */
    private boolean hasUniqueParticipants(List<Participant> participants) {
        Set<String> participantCodes = new HashSet<>();
        for (Participant participant : participants) {
            participantCodes.add(participant.getSchoolCode().toLowerCase());
        }
        return participantCodes.size() == participants.size();
    }

    private boolean hasPlays() {
        return (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getPlays() != null && mWrapper.getEvent().getPlays().size() > 0) ;
    }

    private boolean hasTeamStats() {
        return hasStats("team");
    }

    private boolean hasPlayerStats() {
        return hasStats("player");
    }

    /**
     * True when any participant has a non-empty stats map under statKeyName ("team" or "player").
     * A missing event, stats map or participant list returns false.
     */
    private boolean hasStats(String statKeyName) {
        boolean found = false;
        if (!(mWrapper == null ||
                (mWrapper != null && mWrapper.getEvent() == null) ||
                (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getStats() == null) ||
                (mWrapper != null && mWrapper.getEvent() != null && mWrapper.getEvent().getParticipants() == null))) {
            Map<String, Object> stats = mWrapper.getEvent().getStats();
            List<Participant> participants = mWrapper.getEvent().getParticipants();

            for (Participant participant : participants) {
                Map<String, Object> teamStats = getStatsForParticipant(participant, stats, statKeyName);
                if (teamStats != null && teamStats.size() > 0) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Makes every active tab visible. When the status differs from the previous call, the
     * preferred tab is activated; otherwise the user's choice is kept as long as a visible tab is
     * still active. For example, if Plays was chosen during a game, a later update with the same
     * status keeps Plays, but a change to a new status reselects the preferred tab.
     */
    private void showDefaultTabsForEvent(List<TabTextView> activeTabs, TabTextView primaryTab) {
        if ((mWrapper != null && mWrapper.getEvent() == null) || activeTabs == null || activeTabs.size() <= 0) {
            return;
        }

        // Statuses are compared with != rather than equals.
        boolean hasEventStatusChanged = mWrapper.getEvent().getEventStatus() != mPreviousEventStatus;

        boolean hasVisibleActiveTab = false;
        Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
        for (TabTextView tab : allValidTabs) {
            if (activeTabs != null) {
                if (activeTabs.contains(tab)) {
                    tab.setVisibility(View.VISIBLE);
                    if (tab.isActive()) {
                        hasVisibleActiveTab = true;
                    }
                }
            }
            if (hasEventStatusChanged && tab.equals(primaryTab)) {
                activateTab(tab);
                hasVisibleActiveTab = true;
            }
        }

        // This also covers the case where the active tab was hidden by this update.
        if (!hasVisibleActiveTab) {
            activateTab(primaryTab);
        }

        // Recorded only after a non-empty tab list, because the early return skips this line.
        mPreviousEventStatus = mWrapper.getEvent().getEventStatus();
    }

    /**
     * Returns constant false, so the details tab is never added to mActiveTabs even though
     * updateDetails still fills its view.
     */
    private boolean hasDetails() {
        return false;
    }

    private void updateBoxScore() {
        if (getAppState() == null) return;
        mBoxScoreView.update(mWrapper, getAppState());
    }

    private void updateStatViews() {
        updatePlayerStats();
        updateTeamStats();
        updateMatchupStats();
    }

    /**
     * Skips the update when there are no descriptors, or when a map already exists and is empty. A
     * non-empty existing map is rebuilt from the current list.
     */
    private void updateStatDescriptors() {
        if (getAppState() == null || getAppState().getStatDescriptorList() == null ||
                (getAppState().getStatDescriptorList() != null && getAppState().getStatDescriptorList().isEmpty()) ||
                (mStatMapItems != null && mStatMapItems.isEmpty())) {
            return;
        }

        int listSize = getAppState().getStatDescriptorList().size();
        mStatMapItems = StatisticsFactory.createDescriptorMap(
                getAppState().getStatDescriptorList().toArray(new StatDescriptor[listSize]));
    }

    /**
     * Relies on update() having set a non-null wrapper with an event. The details view uses the
     * preview ad unit id.
     */
    private void updateDetails() {

        List<Network> networks = mWrapper.getEvent().getNetworks();
        List<Participant> participants = mWrapper.getEvent().getParticipants();
        EventDetail details = mWrapper.getEvent().getDetails();
        SLApplication app = (SLApplication) getActivity().getApplication();
        mDetailsView.update(app, networks, participants, details, AdUtil.getAdUnitId(getActivity(), R.string.section_id_gameday_live_preview));
    }

    /**
     * Rebuilds the descriptor map and re-renders the current event, so stat sections can leave the
     * error state they showed while descriptors were missing.
     */
    @Subscribe
    public void onStatDescriptorsLoaded(StatDescriptorsLoadedEvent event) {
        updateStatDescriptors();
        if (mWrapper != null) {
            update(mWrapper);
        }
    }

    /**
     * Descriptors are built on demand before rendering so that the stats can show. A failed or
     * empty update passes null to update(), which keeps the last good wrapper if there is one.
     */
    @Subscribe
    public void onEventUpdated(EventUpdateEvent event) {
        if (!isAdded()) return;
        if (event != null) {
            if (mStatMapItems == null) {
                updateStatDescriptors();
            }
            if (!event.getEventUpdateFailed() && event.getEvent() != null) {
                update(EventWrapperFactory.getEventWrapper(event.getEvent()));
            } else {
                update(null);
            }
        } else {
            update(null);
        }
        setListShown(true);
    }

    @Override
    protected int getListViewLayout() {
        return R.layout.view_quick_return_list_gameday_gamecenter;
    }

    /**
     * Otto delivers each RefreshRequestEvent to both this method and onRefreshRequest: this one
     * hides and resets the list, and the other stops the refresh indicator.
     */
    @Subscribe
    public void onRefreshRequested(RefreshRequestEvent event) {
        if (!isAdded()) return;
        setListShownNoAnimation(false);
        resetList();
        setListAdapter(mMergeAdapter);
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {

    }

    @Override
    public void onFeedResponse(Schedule schedule) {

    }

    @Override
    public Class<Schedule> getResponseType() {
        return null;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        return new String[0];
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    @Subscribe
    public void onRefreshRequest(RefreshRequestEvent event) {
        if (!isAdded()) return;
        setRefreshing(false);
    }

    /**
     * Uses the section title, falling back to the app name when the section or its title is
     * missing or empty.
     */
    private void initActionBarTitle() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (isAdded() && mainActivity != null) {
            String title = null;
            if (mSection != null) {
                title = mSection.getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            mainActivity.setActionBarTitle(title);
        }
    }

    private void clearCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            SLVolley.getRequestQueue().getCache().remove(url);
        }
    }

    /**
     * The layout params are read after the base call and must be MarginLayoutParams. Only the
     * bottom margin is set, with the dimension truncated to an int.
     */
    @Override
    public void setQuickReturnView(View v) {
        super.setQuickReturnView(v);
        float marginBottom = getResources().getDimension(R.dimen.quick_return_margin_bottom);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.setMargins(0, 0, 0, (int) marginBottom);
        v.setLayoutParams(params);

    }

    /**
     * The wrapper is cleared even when the fragment is detached. The scoreboards then show
     * loading, the new sport is stored, and the bug scoreboard's visibility follows whether that
     * sport hides it. The first mapped tab, the recap tab when present, is clicked, which runs its
     * listener: analytics followed by activateTab, which resets the stored index to 0.
     */
    @Subscribe
    public void onSportSelectedEvent(SportSelectedEvent event) {
        mWrapper = null;
        if (!isAdded() || event == null) {
            return;
        }
        if (mScoreboardView != null) {
            mScoreboardView.setLoading();
        }
        resetList();
        if (getAppState() != null) {
            getAppState().setCurrentSport(event.sport);
        }
        if (mSection != null) {
            setListShownNoAnimation(false);
            resetList();
            setListAdapter(mMergeAdapter);
            if (mScoreboardView != null) {
                mScoreboardView.setLoading();
            }
        }
        if (mMergeAdapter != null) {
            mMergeAdapter.notifyDataSetChanged();
        }
        if (mBugScoreboardView != null) {
            mBugScoreboardView.setLoading();
        }
        if (mBugScoreboardView != null && getAppState() != null && getAppState().getCurrentSport() != null
                && !getAppState().getCurrentSport().hidesScoreBoard()) {
            mBugScoreboardView.setVisibility(View.VISIBLE);
        } else if (mBugScoreboardView != null) {
            mBugScoreboardView.setVisibility(View.GONE);
        }

        if (mTabToContentMap != null && mTabToContentMap.size() != 0) {
            Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
            for (TabTextView tab : allValidTabs) {
                tab.performClick();
                break;
            }
        }
    }


    /**
     * Returns null while detached, which is why callers check for null before using the app state.
     */
    private SLAppState getAppState() {
        return isAdded() ? ((GamedayApplication) getActivity().getApplication()).getAppState() : null;
    }

    /**
     * Reports whether onResume matched the selected event to the activity's featured event.
     */
    public boolean isFeaturedEvent() {
        return isFeaturedEvent;
    }
}
