/*
 * Shows one game's detail screen as a single list: a header scoreboard, a box-score and venue
 * block, a row of tabs, and each tab's content. All of these are sections of one MergeAdapter, and
 * only the selected tab's content is switched on. Event data arrives over the Otto bus as
 * EventUpdateEvent and goes through update(), which works out which tabs have data, refills each
 * section and re-selects the remembered tab. The shared state is mWrapper (the current event),
 * mStatMapItems (needed before any stats can be built), mTabToContentMap (tab order and content)
 * and mActivatedTabIndex. onCreateView must find the tab views before onActivityCreated builds the
 * adapters and the tab map.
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
import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;
import com.elvaria.android.gameday.old_core.model.utils.StatisticsFactory;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterFragment extends QuickReturnListFragment implements SLFeedLoaderHandler<Article> {

  /**
   * Feed key passed to ImageUtil.loadFeedImage for the image in the error view that replaces the
   * tabs when no tab has data.
   */
  public static final String DATA_ERROR_IMAGE_FEED = "schoolLogoLight";

  /**
   * Bundle key for mActivatedTabIndex, written in onSaveInstanceState and read back in
   * onActivityCreated.
   */
  private static final String EXTRA_ACTIVATED_TAB_INDEX = "extra_activated_tab";
  /**
   * Used both as the newInstance argument key and as the saved-state key; onActivityCreated checks
   * saved state first and falls back to the arguments.
   */
  private static final String EXTRA_SECTION = "extra_section";

  private ViewGroup mTabs;
  private ViewGroup mNoTabsViewGroup;
  private ViewGroup mBoxScoreVenueContainer;

  /**
   * Current event. It is assigned only by a non-null update() argument and cleared by
   * onSportSelectedEvent; nearly every update and has* method reads it.
   */
  private EventWrapper mWrapper;

  private Section mSection;
  private BoxScoreView mBoxScoreView;
  private InProgressLinearLayout mOnBaseView;
  private PregameAdapter mPregameAdapter;
  private ArticleDetailView mPreviewArticleView;
  private ArticleDetailView mRecapArticleView;
  private PlaysAdapter mPlayAdapter;
  private TeamStatsAdapter mTeamStatsAdapter;
  private PlayerStatsAdapter mPlayerStatsAdapter;
  private TeamStatsAdapter mMatchupStatsAdapter;
  private DetailsView mDetailsView;
  /**
   * One list adapter holding, in insertion order, the box-score container, the no-tabs error view,
   * the tab row, and then every tab's content; setActive switches sections on and off instead of
   * swapping adapters.
   */
  private MergeAdapter mMergeAdapter;

  private TabTextView mRecapArticleTab;
  private TabTextView mPreviewArticleTab;
  private TabTextView mPlaysTab;
  private TabTextView mTeamStatsTab;
  private TabTextView mPlayerStatsTab;
  private TabTextView mMatchupStatsTab;
  private TabTextView mDetailsTab;

  /**
   * Tabs that currently have data. showTabsForEvent rebuilds it, and the article display methods
   * may add to it later, once their network callback has run.
   */
  private List<TabTextView> mActiveTabs;

  private SchoolColors mSchoolColors;

  /**
   * True when the event status is PRE_GAME, SCHEDULED or CANCELLED; it makes hasTeamStats and
   * hasPlayerStats report false, so those tabs are not shown.
   */
  private boolean mShouldHideStats;

  /**
   * Descriptor map built from the app state's descriptor list; while it is null, updatePlayerStats
   * and updateStatistics put their adapters into the error state instead of building rows.
   */
  private Map<String, StatDescriptor> mStatMapItems;

  private HeaderEventScoreboardView mScoreboardView;

  private BugScoreboardView mBugScoreboardView;

  /**
   * Status seen at the last showDefaultTabsForEvent call; when the new status differs, the primary
   * tab is activated again even if the user had picked another one.
   */
  private EventStatus mPreviousEventStatus;

  /**
   * Position of the selected tab in mTabToContentMap's iteration order, not a view id. With the
   * full map, index 2 means the Team Stats tab.
   */
  private int mActivatedTabIndex = 0;

  private Article mPreviewArticle;
  private Article mRecapArticle;
  /**
   * URL of the last school-specific article request; onPause passes it to SLVolley.cancelAll.
   */
  private String mSchoolArticleUrl;

  private HorizontalScrollView mTabScrollView;

  /**
   * Filled as a LinkedHashMap, so key order is insertion order: Recap, Plays, Team Stats, Player
   * Stats, Preview, matchup, Details. That order defines the tab indices. Each value is either a
   * View or a ListAdapter, which activateTabContent tells apart.
   */
  private Map<TabTextView, Object> mTabToContentMap;

  public GameCenterFragment() {
    // Created here rather than in a lifecycle method, because the article display methods may add
    // to it at any time after construction.
    mActiveTabs = new ArrayList<>();
  }

  /**
   * The section travels in the arguments bundle; onActivityCreated reads it only if no section was
   * saved in state.
   */
  public static GameCenterFragment newInstance(Section section) {
    GameCenterFragment frag = new GameCenterFragment();
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_SECTION, section);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The retained instance keeps fields such as mWrapper and mActivatedTabIndex across
    // recreation, while views and adapters are rebuilt in onCreateView and onActivityCreated.
    setRetainInstance(true);
    setAnimateScoreboard(true);
    setScoreboardDownOffset(0.75F);
    setScoreboardUpOffset(1.5F);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = super.onCreateView(inflater, container, savedInstanceState);
    // Inflated without a parent because initMergeAdapter adds it to the list as a row and looks up
    // the BoxScoreView and on-base layout inside it.
    mBoxScoreVenueContainer = (ViewGroup) LayoutInflater.from(getActivity())
      .inflate(R.layout.view_box_score_venue, null, false);
    // The tab row is also a detached list row; hideAllTabs and initTabToContentMap call these tab
    // fields directly, so each id lookup must succeed.
    mTabs = (ViewGroup) inflater.inflate(R.layout.view_gameday_live_tabs, null, false);
    mPreviewArticleTab = (TabTextView) mTabs.findViewById(R.id.tab_preview_article);
    mDetailsTab = (TabTextView) mTabs.findViewById(R.id.tab_matchup_details);
    mMatchupStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_matchup_stats);
    mPlaysTab = (TabTextView) mTabs.findViewById(R.id.tab_plays);
    mTeamStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_team_stats);
    mPlayerStatsTab = (TabTextView) mTabs.findViewById(R.id.tab_player_stats);
    mRecapArticleTab = (TabTextView) mTabs.findViewById(R.id.tab_recap_article);
    mTabScrollView =  (HorizontalScrollView) mTabs.findViewById(R.id.tab_scroll_view);

    // Error row shown in place of the tabs when hasAtleastOneTabActive is false; its banner is
    // hidden and its image comes from the DATA_ERROR_IMAGE_FEED feed.
    mNoTabsViewGroup = (ViewGroup) inflater.inflate(R.layout.view_list_item_error, null, false);
    if (mNoTabsViewGroup != null) {
      mNoTabsViewGroup.findViewById(R.id.inc_admob_banner).setVisibility(View.GONE);
      ImageUtil.loadFeedImage(
        (GamedayApplication) getContext().getApplicationContext(),
        getContext(),
        getResources(),
        (ImageView) mNoTabsViewGroup.findViewById(R.id.error_image),
        GameCenterFragment.DATA_ERROR_IMAGE_FEED
      );
    }

    // Made visible here; update() and onSportSelectedEvent hide it again when the current sport
    // hides the scoreboard.
    mBugScoreboardView = getBugScoreboardView();
    mBugScoreboardView.setVisibility(View.VISIBLE);
    return layout;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The list stays hidden until update() or onEventUpdated calls setListShown(true).
    setListShown(false);
    getListView().setDrawSelectorOnTop(true);

    // The saved tab index defaults to 0, which is the first tab in map order.
    if (savedInstanceState != null) {
      mActivatedTabIndex = savedInstanceState.getInt(EXTRA_ACTIVATED_TAB_INDEX, 0);
      if (savedInstanceState.containsKey(EXTRA_SECTION)) {
        mSection = savedInstanceState.getParcelable(EXTRA_SECTION);
      }
    }

    if (mSection == null) {
      Bundle args = getArguments();
      if (args != null && args.containsKey(EXTRA_SECTION)) {
        mSection = args.getParcelable(EXTRA_SECTION);
      }
    }

    initActionBarTitle();

    // Must run before initTabs: initTabToContentMap only maps a tab whose content object exists,
    // and that content is created here.
    initMergeAdapter();
    initTabs();
    // A new header scoreboard each time; setQuickReturnView also applies its bottom margin.
    mScoreboardView = new HeaderEventScoreboardView(getActivity());
    setQuickReturnView(mScoreboardView);

    setListShownNoAnimation(false);
  }

  @Override public void onResume() {
    super.onResume();
    // The fragment is registered on both buses only between onResume and onPause, so events posted
    // while paused are not received here.
    BusProvider.getInstance().register(this);
    NavigationBus.getInstance().register(this);
    ((MainActivity) getActivity()).setCurrentFragmentDisplaysTabs(true);
    resetList();

    // Fetched once and kept; the team and matchup stats adapters receive these colors on every
    // stats update.
    if (mSchoolColors == null) {
      mSchoolColors = ((GamedayApplication) getActivity().getApplication()).getSchoolColorsList();
    }
    // The ad views inside both article views are resumed and paused together with the fragment.
    if (mPreviewArticleView != null && mPreviewArticleView.mArticleAdView != null) {
      mPreviewArticleView.mArticleAdView.resume();
    }
    if (mRecapArticleView != null && mRecapArticleView.mArticleAdView != null) {
      mRecapArticleView.mArticleAdView.resume();
    }
  }

  @Override public void onPause() {
    BusProvider.getInstance().unregister(this);
    // Besides unregistering from the buses, the pending school-specific article request is passed
    // to SLVolley.cancelAll by its URL.
    SLVolley.cancelAll(mSchoolArticleUrl);
    NavigationBus.getInstance().unregister(this);

    if (mPreviewArticleView != null && mPreviewArticleView.mArticleAdView != null) {
      mPreviewArticleView.mArticleAdView.pause();
    }
    if (mRecapArticleView != null && mRecapArticleView.mArticleAdView != null) {
      mRecapArticleView.mArticleAdView.pause();
    }

    super.onPause();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both values are read back in onActivityCreated, so the same tab and section come back after
    // recreation.
    outState.putInt(EXTRA_ACTIVATED_TAB_INDEX, mActivatedTabIndex);
    outState.putParcelable(EXTRA_SECTION, mSection);
  }

  @Override protected boolean showFooter() {
    return true;
  }

  /**
   * Builds every tab's content fresh. The plays and stats adapters start in the loading state, and
   * each keeps it until its update method clears it. Returns early when the fragment is detached,
   * which leaves the content fields as they were.
   */
  private void initMergeAdapter() {
    if (!isAdded()) return;

    mMergeAdapter = new MergeAdapter();

    mBoxScoreView = (BoxScoreView) mBoxScoreVenueContainer.findViewById(R.id.box_score_view);
    mOnBaseView = (InProgressLinearLayout) mBoxScoreVenueContainer.findViewById(R.id.on_base_linear_layout);
    mPlayAdapter = new PlaysAdapter(getActivity());
    mPlayAdapter.setIsLoading(true);

    mPreviewArticleView = new ArticleDetailView(getActivity());
    mMatchupStatsAdapter = new TeamStatsAdapter(getActivity());
    mPlayerStatsAdapter = new PlayerStatsAdapter(getActivity());
    mPlayerStatsAdapter.setIsLoading(true);
    mTeamStatsAdapter = new TeamStatsAdapter(getActivity());
    mTeamStatsAdapter.setIsLoading(true);
    mRecapArticleView = new ArticleDetailView(getActivity());
    mPregameAdapter = new PregameAdapter(getActivity());
    mDetailsView = new DetailsView(getActivity());

    // The row order of the list is set here: box score, error view, tab row, then the content
    // sections. Whichever sections are active show in this order, not in tab order.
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
   * Tabs start hidden; only showDefaultTabsForEvent and the article display methods make them
   * visible. Each mapped tab gets a click listener, and an empty map leaves no listeners.
   */
  private void initTabs() {

    hideAllTabs();

    initTabToContentMap();

    if ((mTabToContentMap == null) || (mTabToContentMap.size() == 0)) return;

    Set<TabTextView> allValidTabs = mTabToContentMap.keySet();

    for(TabTextView tab: allValidTabs){
      initTab(tab);
    }
    if (mMergeAdapter != null) {
      mMergeAdapter.notifyDataSetChanged();
    }
  }

  private void hideAllTabs(){
    mPreviewArticleTab.setVisibility(View.GONE);
    mDetailsTab.setVisibility(View.GONE);
    mMatchupStatsTab.setVisibility(View.GONE);
    mPlaysTab.setVisibility(View.GONE);
    mTeamStatsTab.setVisibility(View.GONE);
    mPlayerStatsTab.setVisibility(View.GONE);
    mRecapArticleTab.setVisibility(View.GONE);
  }

  /**
   * A click sends an analytics event when R.bool.send_analytics is true and the sport name is
   * known; the label uses the event id, or an empty id when there is none. activateTab runs
   * whether or not analytics were sent.
   */
  private void initTab(final TabTextView tab) {
    if (tab != null) {
      tab.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (getResources().getBoolean(R.bool.send_analytics) && (getAppState() != null) &&
            (getAppState().getCurrentSport() != null) &&
            (getAppState().getCurrentSport().getSportName() != null)) {
            String label;
            if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent().getId() != null)) {
              label = AnalyticsUtil.buildLabel(getAppState()
                .getCurrentSport()
                .getSportName(), getTabName(tab), mWrapper.getEvent()
                .getId());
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
   * Maps a tab to its analytics name by comparing it with each tab field; a tab matching none gets
   * an empty string.
   */
  private String getTabName(TabTextView tab){
    return  tab.equals(mPreviewArticleTab) ? "Preview"
      : tab.equals(mMatchupStatsTab) ? "Last Game"
      : tab.equals(mPlaysTab) ? "Play By Play"
      : tab.equals(mTeamStatsTab) ? "Team Stats"
      : tab.equals(mPlayerStatsTab) ? "Player States"
      : tab.equals(mRecapArticleTab) ? "Recap"
      : tab.equals(mDetailsTab) ? "Details" : "";
  }

  /**
   * Cleared and refilled on each call, so tab indices always follow this insertion order. A pair
   * is added only when both the tab and its content are non-null, so a missing pair shifts the
   * index of every later tab.
   */
  private void initTabToContentMap(){
    if (mTabToContentMap == null) {
      mTabToContentMap = new LinkedHashMap();
    } else {
      mTabToContentMap.clear();
    }

    if ((mRecapArticleTab != null) && (mRecapArticleView != null)) {
      mTabToContentMap.put(mRecapArticleTab, mRecapArticleView);
    }
    if ((mPlaysTab != null) && (mPlayAdapter != null)) {
      mTabToContentMap.put(mPlaysTab, mPlayAdapter);
    }
    if ((mTeamStatsTab != null) && (mTeamStatsAdapter != null)) {
      mTabToContentMap.put(mTeamStatsTab, mTeamStatsAdapter);
    }
    if ((mPlayerStatsTab != null) && (mPlayerStatsAdapter != null)) {
      mTabToContentMap.put(mPlayerStatsTab, mPlayerStatsAdapter);
    }
    if ((mPreviewArticleTab != null) && (mPreviewArticleView != null)) {
      mTabToContentMap.put(mPreviewArticleTab, mPreviewArticleView);
    }
    if ((mMatchupStatsTab != null) && (mMatchupStatsAdapter != null)) {
      mTabToContentMap.put(mMatchupStatsTab, mMatchupStatsAdapter);
    }
    if ((mDetailsTab != null) && (mDetailsView != null)) {
      mTabToContentMap.put(mDetailsTab, mDetailsView);
    }
  }

  /**
   * Walks the tabs in map order, marking only the target tab active and switching each content
   * section on or off to match, then records the target's position. With the full map, activating
   * Player Stats sets mActivatedTabIndex to 3. Does nothing when the adapter or the map is
   * missing.
   */
  private void activateTab(final TabTextView tabToActivate) {
    if ((tabToActivate == null) || (mMergeAdapter == null) || (mTabToContentMap == null) || (mTabToContentMap.isEmpty())) {
      return;
    }

    Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
    int index = 0;
    for(final TabTextView tab: allValidTabs){
      boolean isTabToActivate = tabToActivate.equals(tab);
      tab.setActive(isTabToActivate);
      Object content = mTabToContentMap.get(tab);
      activateTabContent(content, isTabToActivate);
      if(isTabToActivate){
        mActivatedTabIndex = index;
      }
      index += 1;
    }

    // The scroll to the tab's x and y position is posted to run 100 ms later on the tab's view.
    tabToActivate.postDelayed(new Runnable() {
      @Override public void run() {
        if (mTabScrollView != null){
          mTabScrollView.smoothScrollTo((int) tabToActivate.getX(), (int) tabToActivate.getY());
        }
      }
    }, 100);
    // The list redraws only after this notify, so the sections switched on and off above appear
    // together.
    mMergeAdapter.notifyDataSetChanged();
  }

  /**
   * The content's type picks the matching MergeAdapter.setActive overload; content that is neither
   * a View nor a ListAdapter is ignored.
   */
  private void activateTabContent(Object content, boolean isActive) {
    if (mMergeAdapter != null) {
      if (content instanceof View) {
        mMergeAdapter.setActive((View) content, isActive);
      } else if (content instanceof ListAdapter) {
        mMergeAdapter.setActive((ListAdapter) content, isActive);
      }
    }
  }

  /**
   * Builds player stat groupings for both teams. Each team's data is read from stats under its
   * school code, then under "player", and both lists are interleaved into the adapter. Without an
   * event or the descriptor map the adapter shows an error. When stats is null it returns early,
   * and the adapter's loading flag is left as it was.
   */
  private void updatePlayerStats() {
    if (!isAdded() || (mPlayerStatsAdapter == null)) {
      return;
    }
    if ((mWrapper == null) || (mWrapper.getEvent() == null) || (mStatMapItems == null)) {
      mPlayerStatsAdapter.setIsError(true);
      mPlayerStatsAdapter.setIsLoading(false);
      return;
    }
    boolean isPregame = false;
    if ((mWrapper != null) && (mWrapper.getEvent() != null)) {
      isPregame = EventStatus.PRE_GAME.equals(mWrapper.getEvent().getEventStatus());
    }

    Map<String, Object> stats = mWrapper.getEvent().getStats();
    if (stats == null) {
      return;
    }
    Map<String, List<Map<String, Object>>> awayPlayerStats = null, homePlayerStats = null;

    Participant awaySchool = mWrapper.getAwayTeamParticipant();
    String awaySchoolCode = null;
    if (awaySchool != null) {
      awaySchoolCode = awaySchool.getSchoolCode();
    }
    Participant homeSchool = mWrapper.getHomeTeamParticipant();
    String homeSchoolCode = null;
    if (homeSchool != null) {
      homeSchoolCode = homeSchool.getSchoolCode();
    }

    // Each side's player map is taken only when the school code is present in stats and its entry
    // has a non-null "player" value; otherwise that side stays null.
    if (awaySchoolCode != null && stats.containsKey(awaySchoolCode) &&
      (((Map) stats.get(awaySchoolCode)).get("player") != null)) {
      awayPlayerStats = (Map<String, List<Map<String, Object>>>) ((Map) stats.get(awaySchoolCode)).get("player");
    }

    if (homeSchoolCode != null && stats.containsKey(homeSchoolCode) &&
      (((Map) stats.get(homeSchoolCode)).get("player") != null)) {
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
    if (TextUtils.isEmpty(awayTeamLogo)){
      awayTeamLogo = "";
    }
    if (TextUtils.isEmpty(homeTeamLogo)) {
      homeTeamLogo = "";
    }

    mPlayerStatsAdapter.setNotifyOnChange(false);
    mPlayerStatsAdapter.clear();
    // Rows are added only when both teams have groupings; the adapter is cleared first either way.
    if ((homePlayerStatsGroupings != null) && (awayPlayerStatsGroupings != null)) {
      // For each of the player stat descriptors, add the corresponding player stat groupings
      int largestListSize = 0;
      if (homePlayerStatsGroupings.size() > awayPlayerStatsGroupings.size()) {
        largestListSize = homePlayerStatsGroupings.size();
      } else {
        largestListSize = awayPlayerStatsGroupings.size();
      }
      // homeSchoolCode and homeSchool cannot be null here, because homePlayerStatsGroupings exists
      // only if a player map was found under that code. When the home team is this app's school
      // (R.string.school_code), its groupings lead each pair.
      if (homeSchoolCode.equals(getString(R.string.school_code))) {
        // Pairs are interleaved up to the longer list. With 2 home and 3 away groupings and the
        // home team leading, the order is H0, A0, H1, A1, A2. Each title gets the school alias and
        // a space put in front of it.
        for (int i = 0; i < largestListSize; i++) {
          if (i < homePlayerStatsGroupings.size()) {
            homePlayerStatsGroupings.get(i).title =
              homeSchool.getSchoolAlias() + " " + homePlayerStatsGroupings.get(i).title;
            mPlayerStatsAdapter.addGrouping(homePlayerStatsGroupings.get(i), homeTeamLogo);
          }
          if (i < awayPlayerStatsGroupings.size()) {
            awayPlayerStatsGroupings.get(i).title =
              awaySchool.getSchoolAlias() + " " + awayPlayerStatsGroupings.get(i).title;
            mPlayerStatsAdapter.addGrouping(awayPlayerStatsGroupings.get(i), awayTeamLogo);
          }
        }
      } else {
        // For each of the player stat descriptors, add the corresponding player stat groupings
        for (int i = 0; i < largestListSize; i++) {
          if (i < awayPlayerStatsGroupings.size()) {
            awayPlayerStatsGroupings.get(i).title =
              awaySchool.getSchoolAlias() + " " + awayPlayerStatsGroupings.get(i).title;
            mPlayerStatsAdapter.addGrouping(awayPlayerStatsGroupings.get(i), awayTeamLogo);
          }
          if (i < homePlayerStatsGroupings.size()) {
            homePlayerStatsGroupings.get(i).title =
              homeSchool.getSchoolAlias() + " " + homePlayerStatsGroupings.get(i).title;
            mPlayerStatsAdapter.addGrouping(homePlayerStatsGroupings.get(i), homeTeamLogo);
          }
        }
      }
    }

    int awayPlayerStatsCount = 0, homePlayerStatsCount = 0;
    if (awayPlayerStatsGroupings != null) {
      awayPlayerStatsCount = awayPlayerStatsGroupings.size();
    }
    if (homePlayerStatsGroupings != null) {
      homePlayerStatsCount = homePlayerStatsGroupings.size();
    }
    // The error flag follows the combined number of groupings from both sides, counted whether or
    // not rows were added above.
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
    if ((mWrapper == null) || (mWrapper.getEvent() == null) || (mWrapper.getEvent()
      .getPlays() == null) || (mWrapper.getEvent().getPlays().size() <= 0)) return;
  }

  /**
   * With plays, the adapter gets both teams' dark logos, the home school code, both abbreviations
   * and the play list; it always shows the time when the wrapper is a BasketballEventWrapper.
   * Without plays, the adapter is cleared and set to error, and the Plays tab is hidden.
   */
  private void updatePlays() {
    boolean hasPlays = false;

    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent()
      .getPlays() != null) && (mWrapper.getEvent().getPlays().size() > 0)) {
      hasPlays = true;
    }
    if (hasPlays) {
      reversePlays();
      mPlayAdapter.setIsPregame(false);
      mPlayAdapter.setHomeTeamImageUrl(mWrapper.getHomeTeamLogoUrl(getContext(), IconType.DARK));
      mPlayAdapter.setAwayTeamImageUrl(mWrapper.getAwayTeamLogoUrl(getContext(), IconType.DARK));
      mPlayAdapter.setHomeTeam(mWrapper.getHomeTeamParticipant().getSchoolCode());
      mPlayAdapter.setTeamNameAbreviations(mWrapper.getHomeTeamAbbreviation(getContext()),
        mWrapper.getAwayTeamAbbreviation(getContext()));
      mPlayAdapter.clear();
      mPlayAdapter.setAlwaysShowTime(mWrapper instanceof BasketballEventWrapper);
      mPlayAdapter.setPlays((mWrapper != null && mWrapper.getEvent() != null) ? mWrapper.getEvent()
        .getPlays() : null);
      mPlayAdapter.setIsError(false);
    } else {
      mPlayAdapter.setIsPregame(false);
      mPlayAdapter.clear();
      mPlayAdapter.setIsError(true);
      mPlaysTab.setVisibility(View.GONE);
    }
    mPlayAdapter.setIsLoading(false);
  }

  private void updateRecapArticle(){
    // The event's own recap article is taken first; checkForSchoolSpecificArticle may replace it
    // and then shows whichever one it ends up with.
    mRecapArticle = mWrapper.getArticleByType(ArticleType.RECAP);
    checkForSchoolSpecificArticle(ArticleType.RECAP);
  }

  private void updatePreviewArticle() {
    // Same flow as the recap: the event's preview article, possibly replaced by a school-specific
    // one.
    mPreviewArticle = mWrapper.getArticleByType(ArticleType.PREVIEW);
    checkForSchoolSpecificArticle(ArticleType.PREVIEW);
  }

  /**
   * When no feed is set up for the school-specific section, the event's article is shown at once.
   * Otherwise the feed URL template is filled in and "eventIds=" gets the event id added. With id
   * 42, "...?eventIds=&a=1" becomes "...?eventIds=42&a=1", and every occurrence is replaced. Both
   * article types build the same URL, so mSchoolArticleUrl holds it for either request.
   */
  private void checkForSchoolSpecificArticle(final ArticleType articleType){
    String sectionId = getString(R.string.section_id_gameday_school_specific_articles);
    if ((getAppState() == null) || (getAppState().getAppConfigManager() == null) || (getAppState()
      .getAppConfigManager().getFeedBySectionId(sectionId) == null)) {
      if (articleType == ArticleType.PREVIEW) {
        displayPreviewArticle();
      } else if (articleType == ArticleType.RECAP){
        displayRecapArticle();
      }
      return;
    }

    Feed mediaFeed = getAppState().getAppConfigManager().getFeedBySectionId(sectionId);
    String urlWithoutEventId = UrlGenerator.getPopulatedTempletizedUrl(mediaFeed.getUrl(), getContext());
    String replaceThis = "eventIds=";
    String withThat = replaceThis + mWrapper.getEvent().getId();
    String populatedUrl = urlWithoutEventId.replace(replaceThis, withThat);
    mSchoolArticleUrl = populatedUrl;

    // The article is shown in both callbacks. On success, a matching school-specific article
    // replaces the event's article; on a failed request or no match, the event's article is kept.
    Request<String> request = new StringRequest(
      Request.Method.GET, populatedUrl, new Response.Listener<String>() {
        @Override public void onResponse(String json) {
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
        @Override public void onErrorResponse(VolleyError volleyError) {
          if (articleType == ArticleType.RECAP){
            displayRecapArticle();
          } else {
            displayPreviewArticle();
          }
        }
      }
    );
    // The tab is shown asynchronously, when the response or the error arrives, which can be after
    // showDefaultTabsForEvent has already set the visible tabs.
    SLVolley.initRequest(request);
  }

  /**
   * Only "&lt;" and "&gt;" are unescaped; for example, "&lt;p&gt;" becomes "<p>". The tab is added
   * to mActiveTabs at most once here and is shown only when an article exists.
   */
  private void displayRecapArticle() {
    if (mRecapArticle == null) {
      mRecapArticleTab.setVisibility(View.GONE);
    } else {
      if (mRecapArticle.getFullText() != null && !mRecapArticle.getFullText().isEmpty()) {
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
   * Same steps as displayRecapArticle, using the preview tab, view and ad unit.
   */
  private void displayPreviewArticle() {
    if (mPreviewArticle == null) {
      mPreviewArticleTab.setVisibility(View.GONE);
    } else {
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
   * Returns the first entry of "articles" whose tags match the requested type, or null. A missing
   * "articles", "tags" or "byline" array makes the org.json get methods throw JSONException, which
   * is caught here, so any of those also gives null.
   */
  private Article getSchoolSpecificArticleFromJson(String jsonString, ArticleType articleType){
    Article article = null;
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      JSONArray articlesArray = jsonObject.getJSONArray("articles");
      if (articlesArray != null) {
        for (int i = 0; i < articlesArray.length(); i++) {
          JSONObject jsonArticle = articlesArray.getJSONObject(i);
          if ((jsonArticle != null) && articleIsPreviewOrRecap(jsonArticle, articleType)) {
            return parseJsonSchoolSpecificArticle(jsonArticle);
          }
        }
      }
    } catch (JSONException jsonException) {
      jsonException.printStackTrace();
    }
    return article;
  }

  /**
   * Each tag object's "articleType" is compared: "systag_recap" matches RECAP and "systag_preview"
   * matches PREVIEW. optString returns an empty string for a missing field, so a tag without one
   * simply fails to match.
   */
  private boolean articleIsPreviewOrRecap(JSONObject jsonObject, ArticleType articleType) throws JSONException{
    JSONArray tagsArray = jsonObject.getJSONArray("tags");
    if (tagsArray != null) {
      for (int i = 0; i < tagsArray.length(); i++) {
        JSONObject thisJson = tagsArray.getJSONObject(i);
        if (thisJson != null) {
          String thisTag = thisJson.optString("articleType");
          if (thisTag.equals("systag_recap") && (articleType.equals(ArticleType.RECAP))){
            return true;
          } else if (thisTag.equals("systag_preview") && (articleType.equals(ArticleType.PREVIEW))){
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Copies the uid, the dates, the full text and the headline with optString, so a missing field
   * becomes an empty string; the byline array is read as strings. No article type is set on the
   * result.
   */
  private Article parseJsonSchoolSpecificArticle(JSONObject jsonObject) throws JSONException{
    Article article = new Article();

    List<String> byline = new ArrayList<>();
    JSONArray byLineArray = jsonObject.getJSONArray("byline");
    if (byLineArray != null) {
      for (int i = 0; i < byLineArray.length(); i++){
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
   * Passes the event's networks, participants and details to the details view, using the preview
   * section's ad unit. mWrapper and its event must be non-null here.
   */
  private void updateDetails() {
    List<Network> networks = mWrapper.getEvent().getNetworks();
    EventDetail details = mWrapper.getEvent().getDetails();
    List<Participant> participants = mWrapper.getEvent().getParticipants();
    SLApplication app = (SLApplication) getActivity().getApplication();

    mDetailsView.update(app, networks, participants, details, AdUtil.getAdUnitId(getActivity(), R.string.section_id_gameday_live_preview));
  }

  /**
   * Fills the matchup adapter from the last matchup's stats. The side columns come from the
   * current event's participants, so away and home match the game being shown. A caption is built
   * from the last game's formatted date, city and state.
   */
  private void updateMatchupStats() {
    Map<String, Object> stats = null;
    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent()
      .getLastMatchup() != null)) {
      stats = mWrapper.getEvent().getLastMatchup().getStats();
    }

    Participant awayParticipant = null;
    Participant homeParticipant = null;
    String matchupDateAndVenue = null;
    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent()
      .getLastMatchup() != null)) {
      EventWrapper lastMatchupWrapper = EventWrapperFactory.getEventWrapper(mWrapper.getEvent().getLastMatchup());
      EventWrapper currentMatchupWrapper = EventWrapperFactory.getEventWrapper(mWrapper.getEvent());

      StringBuilder builder = new StringBuilder();
      try {
        // Any exception from formatting the date is swallowed, and the caption then starts with
        // the city or state.
        String dateTime = SLUIDateUtil.formatDateTimeToLocal(lastMatchupWrapper.getEvent().getEventDate(), "EEE, MMM d, yyyy");
        if (!TextUtils.isEmpty(dateTime)) {
          builder.append(dateTime);
        }
      } catch (Throwable e){
        // Do nothing if this throws.
      }

      String city = null;
      String state = null;
      if (lastMatchupWrapper.getEvent().getVenue() != null){
        city = lastMatchupWrapper.getEvent().getVenue().getCity();
        state = lastMatchupWrapper.getEvent().getVenue().getState();
      }
      // Builds "date city, state", adding each part only when present. With no date, city "X" and
      // state "Y", the text is " X, Y", and the trim below turns it into "X, Y".
      if (!TextUtils.isEmpty(city)) {
        builder.append(" ").append(city);
      }
      if (!TextUtils.isEmpty(state)) {
        if (!TextUtils.isEmpty(city)) {
          builder.append(",");
        }
        builder.append(" ").append(state);
      }
      matchupDateAndVenue = builder.toString().trim();


      awayParticipant = currentMatchupWrapper.getAwayTeamParticipant();
      homeParticipant = currentMatchupWrapper.getHomeTeamParticipant();
    }
    updateStatistics(stats, awayParticipant, homeParticipant, "team", mMatchupStatsAdapter, false);

    // Only for sport code "m-footbl" is a "Final Score" row put at position 0. Scores come from
    // the last matchup's details: the first current participant found in the last game decides
    // whether they are copied straight or swapped.
    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent().getLastMatchup() != null) &&
      (mWrapper.getEvent().getSportCode() != null) && (mWrapper.getEvent().getSportCode().equalsIgnoreCase("m-footbl"))) {
      TeamStat teamScores = new TeamStat();
      teamScores.title = "Final Score";

      List<Participant> currentEventParticipants = mWrapper.getEvent().getParticipants();
      List<Participant> lastEventParticipants = mWrapper.getEvent().getLastMatchup().getParticipants();
      participantLoop:
      for (Participant currentParticipant : currentEventParticipants) {
        for (Participant lastParticipant : lastEventParticipants) {
          if (currentParticipant.getSchoolCode().equalsIgnoreCase(lastParticipant.getSchoolCode())) {
            // Same side as last time means a straight copy. If the current home team was away last
            // time, the last away score becomes homeTeamStat.
            if (currentParticipant.getHomeOrAway().equalsIgnoreCase(lastParticipant.getHomeOrAway())) {
              teamScores.awayTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreAway();
              teamScores.homeTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreHome();
            } else {
              teamScores.awayTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreHome();
              teamScores.homeTeamStat = mWrapper.getEvent().getLastMatchup().getDetails().getScoreAway();
            }
            break participantLoop;
          }
        }
      }

      teamScores.category = "none";
      teamScores.priority = "0";
      teamScores.parentPriority = "0";
      teamScores.parentLabel = "Overall";

      mMatchupStatsAdapter.insert(teamScores, 0);
    }

    if (!TextUtils.isEmpty(matchupDateAndVenue)) {
      mMatchupStatsAdapter.setDateAndVenue(matchupDateAndVenue);
    }

    if ((mWrapper.getEvent() != null) && (mWrapper.getEvent().getSportCode() != null) && !mWrapper.getEvent()
      .getSportCode().isEmpty()) {
      mMatchupStatsAdapter.setSportCode(mWrapper.getEvent().getSportCode());
    }

    // Grouping runs after the Final Score row is inserted, so that row is grouped too, under the
    // "Overall" parent label set above.
    mMatchupStatsAdapter.groupStats();
    mMatchupStatsAdapter.setTeamIcons(mWrapper.getAwayTeamLogoUrl(getActivity(), IconType.DARK), mWrapper
      .getHomeTeamLogoUrl(getActivity(), IconType.DARK));
    mMatchupStatsAdapter.setSchoolColors(mSchoolColors);
    mMatchupStatsAdapter.notifyDataSetChanged();
  }

  /**
   * Builds team stats for the current event, reading each side under its school code and then
   * "team". It also sets the school codes on the matchup adapter, so update() must call it before
   * updateMatchupStats.
   */
  private void updateTeamStats() {
    Map<String, Object> stats = null;
    if ((mWrapper != null) && (mWrapper.getEvent() != null)) {
      stats = mWrapper.getEvent().getStats();
    }
    Participant awayParticipant = null;
    Participant homeParticipant = null;
    boolean isPregame = false;

    if (mWrapper != null) {
      awayParticipant = mWrapper.getAwayTeamParticipant();
      homeParticipant = mWrapper.getHomeTeamParticipant();
      isPregame = mWrapper.getIsPregameState();
    }

    // School codes are set on both adapters only when both participants exist and both have a
    // non-empty alias.
    if ((awayParticipant != null) && (homeParticipant != null) && !TextUtils.isEmpty(awayParticipant.getSchoolAlias()) &&
      !TextUtils.isEmpty(homeParticipant.getSchoolAlias())) {
      mTeamStatsAdapter.setSchoolCodes(awayParticipant.getSchoolCode(), homeParticipant.getSchoolCode());
      mMatchupStatsAdapter.setSchoolCodes(awayParticipant.getSchoolCode(), homeParticipant.getSchoolCode());
    }

    updateStatistics(stats, awayParticipant, homeParticipant, "team", mTeamStatsAdapter, isPregame);

    if ((mWrapper.getEvent() != null) && (mWrapper.getEvent().getSportCode() != null) && !mWrapper.getEvent()
      .getSportCode().isEmpty()) {
      mTeamStatsAdapter.setSportCode(mWrapper.getEvent().getSportCode());
    }

    mTeamStatsAdapter.groupStats();
    mTeamStatsAdapter.setTeamIcons(mWrapper.getAwayTeamLogoUrl(getActivity(), IconType.DARK), mWrapper
      .getHomeTeamLogoUrl(getActivity(), IconType.DARK));
    mTeamStatsAdapter.setSchoolColors(mSchoolColors);
    mTeamStatsAdapter.notifyDataSetChanged();
  }

  /**
   * Shared by the team and matchup tabs. It reads each side's stats under statisticsKeyName and
   * turns them, through the descriptor map, into one TeamStat list. A null or empty list puts the
   * adapter into the error state, and the loading flag is cleared in every branch except the early
   * return for a detached fragment.
   */
  private void updateStatistics(Map<String, Object> stats, Participant awayParticipant,
    Participant homeParticipant, String statisticsKeyName, TeamStatsAdapter adapter, boolean isPregame) {
    if (!isAdded() || (adapter == null)) {
      return;
    }
    if ((mStatMapItems == null) || (stats == null)) {
      adapter.setIsError(true);
      adapter.setIsLoading(false);
      return;
    }

    Map<String, Object> awayTeamStats = getStatsForParticipant(awayParticipant, stats, statisticsKeyName);
    Map<String, Object> homeTeamStats = getStatsForParticipant(homeParticipant, stats, statisticsKeyName);

    List<TeamStat> teamStats = StatisticsFactory.createTeamStatList(mStatMapItems, awayTeamStats, homeTeamStats);

    adapter.setIsPregame(isPregame);
    adapter.setIsError(teamStats == null || teamStats.size() <= 0);
    adapter.setTeamStats(teamStats);
    adapter.setIsLoading(false);
    adapter.notifyDataSetChanged();
  }

  /**
   * Stats are nested by school code and then by key. For stats {"A": {"team": {...}}}, participant
   * code "A" and key "team", the inner map is returned. Any missing link along the way gives null.
   */
  private Map<String, Object> getStatsForParticipant(Participant participant, Map<String, Object> stats, String statisticsKeyName) {
    return (participant == null || TextUtils.isEmpty(participant.getSchoolCode()) ||
      stats == null ||
      (stats.get(participant.getSchoolCode()) == null) ||
      (((Map) stats.get(participant.getSchoolCode())).get(statisticsKeyName) == null)) ?
      null
      : ((Map<String, Object>) ((Map<String, Object>) stats.get(participant.getSchoolCode())).get(statisticsKeyName));
  }


  /**
   * Central refresh. A null argument keeps the previous mWrapper, so the no-event adapter is shown
   * only while no event is stored, for example after a sport change cleared it. Returns before
   * touching views when the fragment is detached.
   */
  private void update(EventWrapper wrapper) {
    if (wrapper != null) {
      mWrapper = wrapper;
      mShouldHideStats =
        EventStatus.PRE_GAME.equals(mWrapper.getEvent().getEventStatus()) || EventStatus.SCHEDULED.equals(
          mWrapper.getEvent().getEventStatus()) || EventStatus.CANCELLED.equals(
          mWrapper.getEvent().getEventStatus());
    }

    if (!isAdded()) {
      return;
    }

    if (mScoreboardView != null) {
      mScoreboardView.update(mWrapper);
      mScoreboardView.updateAd((GamedayApplication) getActivity().getApplication());
    }

    if (mBugScoreboardView != null) {
      if ((getAppState().getCurrentSport() != null) && !getAppState().getCurrentSport().hidesScoreBoard()) {
        mBugScoreboardView.update(mWrapper);
      } else {
        mBugScoreboardView.setVisibility(View.GONE);
      }
    }

    // The no-event adapter replaces the merge adapter; the check further down puts the merge
    // adapter back on a later update.
    if (mWrapper == null) {
      setListAdapter(new GamedayLiveNoEventAdapter());
    } else {
      // Every tab is hidden first, so only the tabs that showDefaultTabsForEvent shows again are
      // visible.
      hideAllTabs();

      // With no data for any tab, only the error row is switched on among the sections between the
      // tab row and the end of the list.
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
        // Tabs are chosen and activated before their content is filled. Team stats must come
        // before matchup stats, because updateTeamStats sets the matchup adapter's school codes.
        showTabsForEvent();
        updateRecapArticle();
        updatePlays();
        updateTeamStats();
        updatePlayerStats();
        updateMatchupStats();
        updatePreviewArticle();
        updateDetails();
      }

      if (getListAdapter() != mMergeAdapter) {
        setListAdapter(mMergeAdapter);
      }
      updateBoxScore();
      mOnBaseView.update(mWrapper);
    }
    setListShown(true);
  }

  /**
   * Remembers which tab sits at mActivatedTabIndex before rebuilding mActiveTabs. If that tab has
   * no data, the first tab with data takes its place. For example, with index 1 (Plays), no plays,
   * no recap and team stats present, Team Stats becomes primary. An index past the end of the map
   * also falls back this way.
   */
  private void showTabsForEvent() {
    if (mWrapper == null) return;
    TabTextView primaryTab = null;
    Set<TabTextView> validTabs = mTabToContentMap.keySet();
    int index = 0;
    for(TabTextView tab: validTabs){
      if(index == mActivatedTabIndex){
        primaryTab = tab;
        break;
      }
      index++;
    }
    mActiveTabs.clear();
    if(hasRecapArticle()){
      mActiveTabs.add(mRecapArticleTab);
    }
    if (hasPlays()){
      mActiveTabs.add(mPlaysTab);
    }
    if (hasTeamStats()){
      mActiveTabs.add(mTeamStatsTab);
    }
    if (hasPlayerStats()){
      mActiveTabs.add(mPlayerStatsTab);
    }
    if (hasPreviewArticle()){
      mActiveTabs.add(mPreviewArticleTab);
    }
    if (hasMatchup()){
      mActiveTabs.add(mMatchupStatsTab);
    }
    if (hasDetails()){
      mActiveTabs.add(mDetailsTab);
    }
    if ((mActiveTabs.size() > 0) && !mActiveTabs.contains(primaryTab)) {
      primaryTab = mActiveTabs.get(0);
    }
    showDefaultTabsForEvent(mActiveTabs, primaryTab);

  }

  /**
   * True when at least one of the per-tab data checks passes; update() uses it to choose between
   * the tabs and the error row.
   */
  private boolean hasAtleastOneTabActive(){
    return hasRecapArticle() || hasPlays() || hasTeamStats() || hasPlayerStats() || hasPreviewArticle() || hasMatchup() || hasDetails();
  }

  private boolean hasPreviewArticle(){
    return hasArticleType(ArticleType.PREVIEW);
  }

  private boolean hasRecapArticle(){
    return hasArticleType(ArticleType.RECAP);
  }

  /**
   * Scans the event's articles for one whose type equals the requested type; a null type, event or
   * article list gives false.
   */
  private boolean hasArticleType(ArticleType articleType){
    boolean hasArticles = (mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent().getArticles() != null);
    if (hasArticles && (articleType != null)) {
      for (Article article : mWrapper.getEvent().getArticles()) {
        if ((articleType.equals(article.getArticleType()))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Needs last-matchup stats and current participants whose school codes are all different; then
   * at least one participant must have a non-empty "team" map in those stats.
   */
  private boolean hasMatchup(){
    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent()
      .getLastMatchup() != null) && (mWrapper.getEvent().getLastMatchup().getStats() != null)) {
      Map<String, Object> stats = mWrapper.getEvent().getLastMatchup().getStats();
      List<Participant> participants = mWrapper.getEvent().getParticipants();

      if(hasUniqueParticipants(participants)){
        for(Participant participant: participants){
          Map<String, Object> teamStats = getStatsForParticipant(participant, stats, "team");
          if ((teamStats != null) && (teamStats.size() > 0)){
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean hasDetails(){
    return false;
  }

  /**
   * Codes are compared in lower case, so "abc" and "ABC" count as duplicates and the check returns
   * false.
   */
  private boolean hasUniqueParticipants(List<Participant> participants){
    Set<String> participantCodes = new HashSet<>();
    for(Participant participant: participants){
      participantCodes.add(participant.getSchoolCode().toLowerCase());
    }
    return participantCodes.size() == participants.size();
  }


  private boolean hasPlays() {
    return (mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent().getPlays() != null) &&
      (mWrapper.getEvent().getPlays().size() > 0);
  }

  /**
   * Both stats tabs are suppressed for pregame, scheduled and cancelled events, whatever stats the
   * event carries.
   */
  private boolean hasTeamStats() {
    return !mShouldHideStats && hasStats("team");
  }

  private boolean hasPlayerStats() {
    return !mShouldHideStats && hasStats("player");
  }

  /**
   * True as soon as any participant has a non-empty map under statKeyName.
   */
  private boolean hasStats(String statKeyName){
    if ((mWrapper != null) && (mWrapper.getEvent() != null) && (mWrapper.getEvent()
      .getStats() != null) && (mWrapper.getEvent().getParticipants() != null)) {
      Map<String, Object> stats = mWrapper.getEvent().getStats();
      List<Participant> participants = mWrapper.getEvent().getParticipants();
      for(Participant participant: participants){
        Map<String, Object> teamStats = getStatsForParticipant(participant, stats, statKeyName);
        if ((teamStats != null) && (teamStats.size() > 0)){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shows each tab with data. If the event status changed since the last call, including the first
   * call when no status was stored yet, the primary tab is activated. Otherwise a visible tab the
   * user already selected stays selected, and the primary tab is activated only when no visible
   * tab is active. The status is stored only when at least one tab has data.
   */
  private void showDefaultTabsForEvent(List<TabTextView> activeTabs, TabTextView primaryTab) {
    if ((mWrapper.getEvent() != null) && (activeTabs != null) && (activeTabs.size() > 0)) {
      boolean hasEventStatusChanged =
        mWrapper.getEvent().getEventStatus() != mPreviousEventStatus;
      boolean hasVisibleActiveTab = false;

      Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
      for(TabTextView tab: allValidTabs){
        if ((activeTabs != null) && activeTabs.contains(tab)) {
          tab.setVisibility(View.VISIBLE);
          if (tab.isActive()) {
            hasVisibleActiveTab = true;
          }
        }
        if (hasEventStatusChanged && tab.equals(primaryTab)) {
          activateTab(tab);
          hasVisibleActiveTab = true;
        }
      }
      if (!hasVisibleActiveTab) {
        activateTab(primaryTab);
      }
      mPreviousEventStatus = mWrapper.getEvent().getEventStatus();
    }
  }

  /**
   * The box score is updated only when the app state is available, which needs the fragment to be
   * attached.
   */
  private void updateBoxScore() {
    if (getAppState() != null) {
      mBoxScoreView.update(mWrapper, getAppState());
    }
  }

  private void updateStatViews() {
    updatePlayerStats();
    updateTeamStats();
    updateMatchupStats();
  }

  /**
   * Builds the map only when the app state has a non-empty descriptor list and the current map is
   * null or non-empty; a map already built empty is kept as it is.
   */
  private void updateStatDescriptors() {
    if ((getAppState() != null) && (getAppState().getStatDescriptorList() != null) && !getAppState()
      .getStatDescriptorList()
      .isEmpty() &&
      ((mStatMapItems == null) || !mStatMapItems.isEmpty())) {
      int listSize = getAppState().getStatDescriptorList().size();
      mStatMapItems = StatisticsFactory.createDescriptorMap(getAppState()
        .getStatDescriptorList()
        .toArray(new StatDescriptor[listSize]));
    }
  }

  /**
   * After the descriptors arrive, the map is rebuilt and the stored event is run through update()
   * again, so the stats tabs can fill.
   */
  @Subscribe public void onStatDescriptorsLoaded(StatDescriptorsLoadedEvent event) {
    updateStatDescriptors();
    if (mWrapper != null) {
      update(mWrapper);
    }
  }

  /**
   * A failed update or a missing event goes to update(null), which keeps any previously stored
   * event. The descriptor map is built here lazily if it has not been built yet.
   */
  @Subscribe public void onEventUpdated(EventUpdateEvent event) {
    if (!isAdded()) {
      return;
    }

    if (event != null) {
      if (mStatMapItems == null) {// Load the stat descriptors if they haven't been already.
        updateStatDescriptors();
      }

      if (!event.getEventUpdateFailed() && (event.getEvent() != null)) {
        update(EventWrapperFactory.getEventWrapper(event.getEvent()));
      } else {
        update(null);
      }
    } else {
      update(null);
    }
    setListShown(true);
  }

  @Override protected int getListViewLayout() {
    return R.layout.view_quick_return_list_gameday_gamecenter;
  }

  @Override public void onFeedResponse(Article article) {

  }

  @Override public void onFeedError(SLFeedLoaderError slFeedLoaderError) {

  }

  @Override public Class<Article> getResponseType() {
    return null;
  }

  /**
   * Returns a key and value pair for URL templating: "season" with the current sport's season, or
   * "CURRENT" when that season is missing or empty.
   */
  @Override public String[] getAdditionalTemplateKeyValues() {
    String season = "";
    if ((getAppState() != null) && (getAppState().getCurrentSport() != null) && (getAppState().getCurrentSport().getSeason() != null)) {
       season = getAppState().getCurrentSport().getSeason();
    }

    if (!TextUtils.isEmpty(season)){
      return new String[] { "season", season };
    } else {
      return new String[] { "season", "CURRENT" };
    }
  }

  @Override public GsonBuilder getGsonBuilder() {
    return null;
  }

  /**
   * Clears the stored event before any check, so a later update(null) shows the no-event adapter.
   * Puts the scoreboards into the loading state, stores the new sport in the app state and
   * reinstalls the merge adapter. Finally it calls performClick on the first mapped tab (Recap).
   * That runs the listener from initTab, which activates that tab and resets mActivatedTabIndex to
   * 0.
   */
  @Subscribe public void onSportSelectedEvent(SportSelectedEvent event) {
    mWrapper = null;
    if (!isAdded() || (event == null)) {
      return;
    }

    if (mScoreboardView != null) mScoreboardView.setLoading();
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

    if ((mBugScoreboardView != null) && (getAppState() != null) && (getAppState()
      .getCurrentSport() != null) && !getAppState()
      .getCurrentSport()
      .hidesScoreBoard()) {
      mBugScoreboardView.setVisibility(View.VISIBLE);
    } else if (mBugScoreboardView != null) {
      mBugScoreboardView.setVisibility(View.GONE);
    }

    if(mTabToContentMap == null || mTabToContentMap.size() == 0) return;

    Set<TabTextView> allValidTabs = mTabToContentMap.keySet();
    for(TabTextView tab: allValidTabs){
      tab.performClick();
      break;
    }
  }

  /**
   * Returns null while the fragment is detached, which is why callers check the result first.
   */
  private SLAppState getAppState() {
    return isAdded() ? ((GamedayApplication) getActivity().getApplication()).getAppState() : null;
  }

  /**
   * One of two subscribers for RefreshRequestEvent: it hides the list, resets it and reinstalls
   * the merge adapter.
   */
  @Subscribe public void onRefreshRequested(RefreshRequestEvent event) {
    if (!isAdded()) {
      return;
    }
    setListShownNoAnimation(false);
    resetList();
    setListAdapter(mMergeAdapter);
  }

  /**
   * The second subscriber for the same event only turns the refreshing indicator off.
   */
  @Subscribe public void onRefreshRequest(RefreshRequestEvent event) {
    if (!isAdded()) return;
    setRefreshing(false);
  }

  /**
   * Uses the section's title, or the app name when there is no section or its title is empty.
   */
  private void initActionBarTitle() {
    if (isAdded() && (getActivity() != null)) {
      String title = null;
      if (mSection != null) {
        title = mSection.getTitle();
      }
      if (TextUtils.isEmpty(title)) {
        title = getString(R.string.app_name);
      }

      ((MainActivity) getActivity()).setActionBarTitle(title);
    }
  }

  private void clearCache(String url) {
    if (!TextUtils.isEmpty(url)) {
      SLVolley.getRequestQueue().getCache().remove(url);
    }
  }

  /**
   * After the base class sets the view, a bottom margin from R.dimen.quick_return_margin_bottom is
   * applied. The view's layout params must already be MarginLayoutParams, or the cast throws.
   */
  @Override public void setQuickReturnView(View v) {
    super.setQuickReturnView(v);

    float marginBottom = getResources().getDimension(R.dimen.quick_return_margin_bottom);

    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

    params.setMargins(0, 0, 0, (int) marginBottom);

    v.setLayoutParams(params);
  }
}
