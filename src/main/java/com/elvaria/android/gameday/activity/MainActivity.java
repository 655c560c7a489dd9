/*
 * Runs the main screen. Creation builds the tab bar from the configured section orders, creates
 * three game-day feed loaders and finds or adds the navigation state fragment. Between onResume
 * and onPause the activity and the loaders are on the event bus and a receiver tracks the audio
 * service state. Once config data is ready, a one-time setup runs, and the sport and section
 * changes decided by the superclass go out on the NavigationBus. Section events swap the content
 * fragment under one shared tag, sync the selected tab and reload every feed. Back and Home return
 * from sections without a tab to the section shown before.
 */
package com.elvaria.android.gameday.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.events.ChampionshipGameSelectedEvent;
import com.elvaria.android.gameday.events.EventUpdateEvent;
import com.elvaria.android.gameday.events.PlayAudioEvent;
import com.elvaria.android.gameday.events.RefreshRequestEvent;
import com.elvaria.android.gameday.events.StatDescriptorsLoadedEvent;
import com.elvaria.android.gameday.feed.BaseFeedLoader;
import com.elvaria.android.gameday.feed.EventFeedLoader;
import com.elvaria.android.gameday.feed.LiveMediaFeedLoader;
import com.elvaria.android.gameday.feed.MediaEventsFeedLoader;
import com.elvaria.android.gameday.fragment.FanGuideListFragment;
import com.elvaria.android.gameday.fragment.GameDayMoreFragment;
import com.elvaria.android.gameday.fragment.GamedayBracketFragment;
import com.elvaria.android.gameday.fragment.GamedayMediaFragment;
import com.elvaria.android.gameday.fragment.NavigationStateFragment;
import com.elvaria.android.gameday.fragment.ScheduleDetailFragment;
import com.elvaria.android.gameday.gimbal.SLGimbalFactory;
import com.elvaria.android.gameday.model.SchoolColors;
import com.elvaria.android.gameday.model.Sponsors;
import com.elvaria.android.gameday.model.TabSection;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.model.media.MediaStream;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.navigation.activity.SportSelectorActivity;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoader;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderError;
import com.elvaria.android.gameday.old_core.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.gameday.old_core.observer.GimbalGeofenceObserver;
import com.elvaria.android.gameday.old_core.utils.NavigationUtils;
import com.elvaria.android.gameday.services.GameDayAudioService;
import com.elvaria.android.gameday.settings.AlertsPreferenceHelper;
import com.elvaria.android.gameday.utils.AlertUtils;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.elvaria.android.gameday.utils.CroutonUtils;
import com.elvaria.android.gameday.utils.MetaData;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.imasdk.OoyalaIMAManager;
import com.ooyala.android.ui.OoyalaPlayerLayoutController;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: a tab bar of the sections of the current sport over the content fragment of
 * the selected section, the sport selector and the game-day feed loaders that feed the fragments.
 */
public class MainActivity extends SportSelectorActivity {

    /**
     * Tag used both to add the navigation state fragment and to find it again after recreation.
     */
    private static final String TAG_NAVIGATION_STATE = "navigation_state";
    /**
     * Argument key under which showSection hands the Section to a tab page fragment.
     */
    private static final String EXTRA_SECTION = "extra_section";

    /**
     * Set by onEventUpdated only for successful updates flagged as featured; it keeps the last
     * such event.
     */
    public Event mFeaturedEvent;
    public ViewGroup mCroutonContainer;

    // Shared player state of the media rows (see GamedayMediaAdapter)
    public String mPlayingUid;
    public View mPlayingView;
    public View mDraggableOoyalaPlayerView;
    public OoyalaPlayer mPlayer;
    public OoyalaIMAManager mOoyalaIMAManager;
    public OoyalaPlayerLayoutController mOoyalaPlayerLayoutController;
    public String mPcode;
    public String mDomain;
    public String mAdsetCode;
    public boolean hasShownPip;
    /**
     * Last playback state broadcast by the audio service (AudioService.STATE_*).
     */
    public int mAudioState = AudioService.STATE_STOPPED;

    private TabLayout mTabLayout;
    /**
     * Maps tab position to page. Every put uses the current size as its key, so keys run 0..n-1 in
     * insertion order and each key equals the tab's index in mTabLayout, e.g. {0: schedule, 1:
     * scores, 2: media, 3: MORE}.
     */
    private Map<Integer, TabSection.Page> mSectionTabMap = new LinkedHashMap<>();
    private NavigationStateFragment mNavigationStateFragment;

    private EventFeedLoader mEventFeedLoader;
    private MediaEventsFeedLoader mMediaEventsFeedLoader;
    private LiveMediaFeedLoader mLiveMediaFeedLoader;

    /**
     * Section shown before the current one and the target of Back and Home. It keeps only one
     * step, since each showSection overwrites it.
     */
    private Section mPreviousSection;
    /**
     * -1 means no schedule card is selected; every sport change resets it.
     */
    private int mSelectedScheduleCardPosition = -1;
    private List<GimbalGeofenceObserver> mGeoFenceObservers = new ArrayList<>();
    /**
     * Null while the More section offers no in-venue video.
     */
    private String mInVenueVideoSportCode;
    /**
     * Guards the one-time setup in onConfigDataReady, which can run again, for example from
     * onResume after recreation.
     */
    private boolean mIsInitialized = false;
    /**
     * Tells onResume whether it must report the config itself (see the comment there).
     */
    private boolean mIsRecreated = false;

    /**
     * Stores the broadcast state, defaulting to STATE_STOPPED when the extra is missing. The state
     * is passed on only if the current content fragment is the media fragment; other screens just
     * keep mAudioState for later.
     */
    private final BroadcastReceiver mAudioStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAudioState = intent.getIntExtra(AudioService.PLAYBACK_STATE, AudioService.STATE_STOPPED);
            Fragment content = getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
            if (content instanceof GamedayMediaFragment) {
                ((GamedayMediaFragment) content).setAudioState(mAudioState);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed in onResume to decide whether onConfigDataReady has to be called by hand.
        mIsRecreated = savedInstanceState != null;

        mCroutonContainer = (ViewGroup) findViewById(R.id.crouton_container);
        mDraggableOoyalaPlayerView = findViewById(R.id.draggable_player_view);
        mTabLayout = (TabLayout) findViewById(R.id.main_tabs);
        // Tabs are built only here. If the config is not in memory yet, initTabs adds no tabs at
        // all and this instance keeps an empty bar.
        initTabs();

        // One loader per activity instance; they get bus events only while registered between
        // onResume and onPause.
        mEventFeedLoader = new EventFeedLoader(this);
        mMediaEventsFeedLoader = new MediaEventsFeedLoader(this);
        mLiveMediaFeedLoader = new LiveMediaFeedLoader(this);

        // Needs the tabs: it dims the ones the current sport does not offer.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking it up by tag lets a recreated activity reuse the instance the fragment manager
        // restored instead of adding a duplicate.
        mNavigationStateFragment = (NavigationStateFragment) fragmentManager.findFragmentByTag(TAG_NAVIGATION_STATE);
        if (mNavigationStateFragment == null) {
            mNavigationStateFragment = new NavigationStateFragment();
            fragmentManager.beginTransaction().add(mNavigationStateFragment, TAG_NAVIGATION_STATE).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each register here is matched by an unregister in onPause, so nothing receives bus
        // events while the activity is paused.
        BusProvider.getInstance().register(this);
        BusProvider.getInstance().register(mEventFeedLoader);
        BusProvider.getInstance().register(mMediaEventsFeedLoader);
        BusProvider.getInstance().register(mLiveMediaFeedLoader);
        IntentFilter filter = new IntentFilter(AudioService.SERVICE_STATE_CHANGED);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAudioStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAudioStateReceiver, filter);
        }
        // SLActivity reports the config only to an activity that was not recreated.
        if (mIsRecreated && hasConfigInMemory()) {
            onConfigDataReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver must stay paired with its onResume registration, because unregistering a
        // receiver that is not registered throws.
        unregisterReceiver(mAudioStateReceiver);
        // Loaders stop their work before they leave the bus; the activity unregisters itself last.
        mEventFeedLoader.pause();
        mMediaEventsFeedLoader.pause();
        mLiveMediaFeedLoader.pause();
        BusProvider.getInstance().unregister(mEventFeedLoader);
        BusProvider.getInstance().unregister(mMediaEventsFeedLoader);
        BusProvider.getInstance().unregister(mLiveMediaFeedLoader);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isCustomAppType() {
        return false;
    }

    @Override
    protected void loadCustomActionBarSportIcon() {
    }

    @Override
    public void onConfigDataReady() {
        // Default alerts, the Gimbal instance, the player codes and the sponsors and school
        // colours requests are set up once per activity instance.
        if (!mIsInitialized) {
            mIsInitialized = true;
            AlertUtils.setDefaultAlerts(this);
            SLGimbalFactory.getGimbal(this);
            mPcode = MetaData.getSafeString(this, getString(R.string.metadata_key_ooyala_partner_code));
            mDomain = MetaData.getSafeString(this, getString(R.string.metadata_key_ooyala_domain));
            // The boolean resource picks the adset key: true reads the int key, false the prod
            // key.
            mAdsetCode = MetaData.getSafeString(this, getString(getResources().getBoolean(R.bool.ooyala_asset_code_int)
                    ? R.string.metadata_key_ooyala_adset_code_int : R.string.metadata_key_ooyala_adset_code_prod));
            // Both responses end up on the application through ApplicationDataHandler; errors are
            // dropped there.
            SLFeedLoader.getInstance().loadFeedBySection(getAppState(), "sponsors",
                    new ApplicationDataHandler<>(Sponsors.class));
            SLFeedLoader.getInstance().loadFeedBySection(getAppState(), "schoolColors",
                    new ApplicationDataHandler<>(SchoolColors.class));
        }
        // Runs on every config report, including repeated ones, so sport and section are
        // re-checked each time.
        validateShouldUpdateSportAndSection();
    }

    @Override
    public void onStatDataReady() {
        // Carries no data; subscribers read the descriptors themselves once told they are loaded.
        BusProvider.getInstance().post(new StatDescriptorsLoadedEvent());
    }

    /**
     * The sport and section changes decided by SportSelectorActivity go out on the NavigationBus,
     * where this activity, the navigation state and the content fragments act on them.
     */
    @Override
    protected void onUpdateSportAndSection(Object event) {
        NavigationBus.getInstance().post(event);
    }

    @Override
    protected void loadEvent() {
        mEventFeedLoader.load();
        mMediaEventsFeedLoader.load();
        mLiveMediaFeedLoader.load();
    }

    @Subscribe
    @Override
    public void onSportSelectedEvent(SportSelectedEvent event) {
        // The superclass runs first, and the code below reads mSelectedSport after it.
        super.onSportSelectedEvent(event);
        if (event != null && event.sport != null) {
            NavigationUtils.saveCurrentSport(this, mSelectedSport);
            // A card position from the previous sport's schedule has no meaning for the new one.
            mSelectedScheduleCardPosition = -1;
            ((GamedayApplication) getApplication()).setSectionList(getSectionsForSport(mSelectedSport));
            for (GimbalGeofenceObserver observer : mGeoFenceObservers) {
                observer.onSportSelectionChanged();
            }
            // Each loader gets the event by direct call before loadEvent fetches the feeds for the
            // new sport.
            mEventFeedLoader.onSportSelectedEvent(event);
            mMediaEventsFeedLoader.onSportSelectedEvent(event);
            mLiveMediaFeedLoader.onSportSelectedEvent(event);
            loadEvent();
        }
    }

    @Subscribe
    public void onSectionSelectedEvent(SectionSelectedEvent event) {
        // Prefers the section that getSectionForEvent resolves and falls back to the one carried
        // by the event.
        Section section = getSectionForEvent(event);
        showSection(section != null ? section : event.section);
    }

    @Subscribe
    public void onEventUpdated(EventUpdateEvent event) {
        // A failed update or one without an event leaves both the current and the featured event
        // untouched.
        if (!event.getEventUpdateFailed() && event.getEvent() != null) {
            setEvent(event.getEvent());
            if (event.isFeaturedEvent()) {
                mFeaturedEvent = event.getEvent();
            }
        }
    }

    @Subscribe
    public void onChampionshipGameSelected(ChampionshipGameSelectedEvent event) {
        GamedayApplication application = (GamedayApplication) getApplication();
        // A null event clears the selected id; the event feed then reloads with the new selection
        // and tag.
        application.setSelectedEventId(event.event != null ? event.event.getId() : null);
        application.setSelectedEventTag(event.tag);
        mEventFeedLoader.load();
    }

    /**
     * Plays the live audio of a media row in the audio service: its icecast or HLS stream, or
     * else its Ooyala embed code.
     */
    @Subscribe
    public void onPlayAudioEvent(PlayAudioEvent event) {
        Intent intent = new Intent(AudioService.ACTION_PLAY);
        intent.setClass(this, GameDayAudioService.class);
        // Stream choice order: an icecast stream, else an HLS stream, else the audio id with
        // partner code and domain. The partner code and domain hold values only after
        // onConfigDataReady.
        MediaStream stream = AssetUtils.getStreamByStreamType(event.getMedia(), "icecast");
        if (stream == null) {
            stream = AssetUtils.getStreamByStreamType(event.getMedia(), "hls");
        }
        if (stream != null) {
            intent.putExtra(AudioService.EXTRA_STREAM_URL, stream.getUrl());
        } else {
            intent.putExtra(AudioService.EXTRA_OOYALA_UID, event.getAudioId());
            intent.putExtra(AudioService.EXTRA_OOYALA_PCODE, mPcode);
            intent.putExtra(AudioService.EXTRA_OOYALA_DOMAIN, mDomain);
        }
        if (event.getMediaEvent() != null) {
            intent.putExtra(AudioService.EXTRA_STREAM_TITLE, event.getMediaEvent().getEventName(this));
        }
        // Without a selected sport the intent carries no description and no sport code.
        if (mSelectedSport != null) {
            intent.putExtra(AudioService.EXTRA_STREAM_DESCRIPTION, mSelectedSport.getSportName());
            intent.putExtra(GameDayAudioService.EXTRA_SELECTED_SPORT, mSelectedSport.getSportCode());
        }
        startService(intent);
    }

    /**
     * Shows the fragment of a section under the tag "content_fragment". Sections of the tab bar
     * select their tab and are remembered for the next start; back from the others (game detail,
     * fan guide, bracket, More items) returns to the section shown before them.
     */
    private void showSection(Section section) {
        // Null sections and sections with an empty id are ignored.
        if (section == null || TextUtils.isEmpty(section.getId())) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
        // Re-showing the current section is a no-op while a content fragment exists; with no
        // content fragment yet, the same section is built anyway.
        if (current != null && mSelectedSection != null && section.getId().equalsIgnoreCase(mSelectedSection.getId())) {
            return;
        }
        String id = section.getId();
        TabSection.Page page = getPageForSectionId(id);
        // The audio section has no page of its own and uses the MEDIA page's fragment, so it also
        // selects the media tab if there is one.
        if (page == null && id.equalsIgnoreCase(getString(R.string.section_id_gameday_audio))) {
            page = TabSection.Page.MEDIA;
        }
        Fragment fragment;
        if (page != null) {
            fragment = TabSection.getFragment(page);
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_SECTION, section);
            fragment.setArguments(args);
        } else if (id.equalsIgnoreCase(getString(R.string.section_id_gameday_schedule_detail))) {
            fragment = ScheduleDetailFragment.newInstance(section);
        } else if (id.equalsIgnoreCase(getString(R.string.section_id_gameday_guide))
                || id.equalsIgnoreCase(getString(R.string.section_id_gameday_guide_event_specific))) {
            fragment = FanGuideListFragment.newInstance(section);
        } else if (id.equalsIgnoreCase(getString(R.string.section_id_gameday_bracket))) {
            // The bracket is given the section it was opened from, read before mSelectedSection
            // changes below.
            fragment = GamedayBracketFragment.newInstance(section, mSelectedSection);
        } else {
            // Unknown ids change no state and start no transaction.
            return;
        }

        // Previous and selected sections are updated only once a fragment has been chosen.
        mPreviousSection = mSelectedSection;
        mSelectedSection = section;
        // Undo what the previous screen did to the toolbar and the tab bar
        hideHomeButton();
        setCurrentFragmentDisplaysTabs(true);
        if (!TextUtils.isEmpty(section.getTitle())) {
            setSectionTitle(section.getTitle());
        } else if (page != null) {
            setSectionTitle(page.getTitle(this));
        }
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, BaseFeedLoader.TAG_CONTENT_CONTAINER)
                .commit();
        // Runs the replace now so the new fragment is already under the content tag when the tab
        // selection and loadEvent below look at it.
        fragmentManager.executePendingTransactions();

        if (page != null) {
            AnalyticsUtil.sendAnalyticScreenViewForPage(this, page);
        }
        // -1 for sections with no page or whose page has no tab, e.g. schedule detail; those are
        // neither saved nor change the tab.
        int index = getIndexFromTab(page);
        if (index >= 0) {
            NavigationUtils.saveCurrentSection(this, section);
            // mSelectedSection is already the new section, so the onTabSelected call fired by
            // select() finds the page current and does not request the section again.
            if (mTabLayout.getSelectedTabPosition() != index) {
                mTabLayout.getTabAt(index).select();
            }
        }
        // The new content gets the feeds afresh: which event feed applies depends on it, and the
        // loaders' producers do not hand out what was loaded before.
        loadEvent();
    }

    @Override
    public void onBackPressed() {
        // Back from a section without a tab goes to the previous section; from a tab section, or
        // with no previous one, the default Back applies.
        if (mSelectedSection != null && getIndexFromTab(getPageForSectionId(mSelectedSection.getId())) < 0
                && mPreviousSection != null) {
            showSection(mPreviousSection);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is always consumed, even when there is no previous section to show.
            if (mPreviousSection != null) {
                showSection(mPreviousSection);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Section titles set through setTitle (setSectionTitle) show in the toolbar's own title.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        setActionBarTitle(title != null ? title.toString() : null);
    }

    /**
     * Linear, case-insensitive scan of every page's mapped id; null when none matches, including a
     * null sectionId.
     */
    private TabSection.Page getPageForSectionId(String sectionId) {
        for (TabSection.Page page : TabSection.Page.values()) {
            if (TabSection.getMappedSectionId(this, page).equalsIgnoreCase(sectionId)) {
                return page;
            }
        }
        return null;
    }

    /**
     * One tab per section page found before "more" in the default order or in any sport's order,
     * so that a sport change only enables and dims tabs (NavigationStateFragment).
     */
    private void initTabs() {
        // Without config there are no tabs, not even MORE.
        if (!hasConfigInMemory()) {
            return;
        }
        // A null sport code gives the default order; each sport's order then adds pages the
        // default lacks.
        addTabPages(getSectionsForSportCode(null));
        for (Sport sport : getAppState().getSports()) {
            addTabPages(getSectionsForSportCode(sport.getSportCode()));
        }
        // ConfigUtils puts "more" in every order; it stays the last tab, after those only some sports have
        mSectionTabMap.put(mSectionTabMap.size(), TabSection.Page.MORE);
        // Each tab uses the page's custom layout if it has one, else the standard tab layout;
        // layouts without an icon or title view are allowed.
        for (TabSection.Page page : mSectionTabMap.values()) {
            int layout = page.getCustomLayoutResource() != -1 ? page.getCustomLayoutResource() : R.layout.view_main_nav_tab;
            View tabView = LayoutInflater.from(this).inflate(layout, mTabLayout, false);
            ImageView icon = (ImageView) tabView.findViewById(R.id.main_nav_tab_icon);
            if (icon != null) {
                icon.setImageDrawable(page.getStateListDrawable(this));
            }
            TextView title = (TextView) tabView.findViewById(R.id.main_nav_tab_title);
            if (title != null) {
                title.setText(page.getTitle(this));
            }
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView));
        }
        // Reselect also calls onTabChosen, so tapping the selected tab while a detail opened from
        // it is shown brings back the tab's own page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabChosen(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabChosen(tab);
            }
        });
    }

    /**
     * Pages are added in order of first appearance; sections without a page and pages already
     * present are skipped. Example: default [schedule, scores, more, guide] then sport [schedule,
     * media, more] gives {0: schedule, 1: scores, 2: media}.
     */
    private void addTabPages(Collection<Section> sections) {
        if (sections == null) {
            return;
        }
        for (Section section : sections) {
            TabSection.Page page = getPageForSectionId(section.getId());
            // The sections after "more" are the items of the More section
            if (page == TabSection.Page.MORE) {
                break;
            }
            if (page != null && !mSectionTabMap.containsValue(page)) {
                mSectionTabMap.put(mSectionTabMap.size(), page);
            }
        }
    }

    private void onTabChosen(TabLayout.Tab tab) {
        TabSection.Page page = getTabFromIndex(tab.getPosition());
        // The navigation state fragment is asked to change sections only when the chosen page is
        // not the section already shown.
        if (mSelectedSection == null || !TabSection.getMappedSectionId(this, page).equalsIgnoreCase(mSelectedSection.getId())) {
            mNavigationStateFragment.setCurrentSection(page);
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public Map<Integer, TabSection.Page> getSectionTabMap() {
        return mSectionTabMap;
    }

    public TabSection.Page getTabFromIndex(int index) {
        // Null for positions that are not in the map.
        return mSectionTabMap.get(index);
    }

    public int getIndexFromTab(TabSection.Page page) {
        for (Map.Entry<Integer, TabSection.Page> entry : mSectionTabMap.entrySet()) {
            // Compares enum identity, so a null page never matches and gives -1.
            if (entry.getValue() == page) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public void setCurrentFragmentDisplaysTabs(boolean displaysTabs) {
        // GONE also frees the bar's space for the content.
        mTabLayout.setVisibility(displaysTabs ? View.VISIBLE : View.GONE);
    }

    public Collection<Section> getSectionsForSportCode(String sportCode) {
        // Sections come from AlertsPreferenceHelper with the application context; a null sport
        // code gives the default order.
        return AlertsPreferenceHelper.getSectionsForSportCode(sportCode, getApplicationContext());
    }

    /**
     * Reloads the game-day feeds and asks the content fragments to reload theirs.
     */
    public void refreshContent() {
        // Loaders refresh first, then loadEvent fetches again and RefreshRequestEvent asks the
        // content fragments to reload their own feeds.
        mEventFeedLoader.refresh();
        mMediaEventsFeedLoader.refresh();
        mLiveMediaFeedLoader.refresh();
        loadEvent();
        BusProvider.getInstance().post(new RefreshRequestEvent());
    }

    public void hideAllDialogs() {
        CroutonUtils.hideCroutons();
    }

    public ShareActionProvider getShareActionProvider() {
        // The toolbar has no share item, so sharing goes through the chooser.
        return null;
    }

    public void stopAudioStream() {
        // Sends the stop request to the same service class that onPlayAudioEvent starts.
        Intent intent = new Intent(AudioService.ACTION_STOP);
        intent.setClass(this, GameDayAudioService.class);
        startService(intent);
    }

    public int getSelectedScheduleCardPosition() {
        return mSelectedScheduleCardPosition;
    }

    public void setSelectedScheduleCardPosition(int position) {
        mSelectedScheduleCardPosition = position;
    }

    public void addGeoFenceObserver(GimbalGeofenceObserver observer) {
        // Each observer added here is told of every later sport change.
        mGeoFenceObservers.add(observer);
    }

    public void showinVenueVideoItemInMoreSection(String sportCode) {
        // The More items are rebuilt right away only if More is the current content.
        mInVenueVideoSportCode = sportCode;
        refreshMoreSection();
    }

    public void hideinVenueVideoItemInMoreSection() {
        mInVenueVideoSportCode = null;
        refreshMoreSection();
    }

    /**
     * The sport whose in-venue video the More section offers, or null.
     */
    public String getInVenueVideoSportCode() {
        return mInVenueVideoSportCode;
    }

    private void refreshMoreSection() {
        Fragment content = getSupportFragmentManager().findFragmentByTag(BaseFeedLoader.TAG_CONTENT_CONTAINER);
        if (content instanceof GameDayMoreFragment) {
            ((GameDayMoreFragment) content).showItems();
        }
    }

    /**
     * Keeps the sponsors and school colours feeds on the application, where the scoreboards read
     * them.
     */
    private class ApplicationDataHandler<T> implements SLFeedLoaderHandler<T> {
        /**
         * Returned from getResponseType, which gives the type the response is read as.
         */
        private final Class<T> mResponseType;

        ApplicationDataHandler(Class<T> responseType) {
            mResponseType = responseType;
        }

        @Override
        public void onFeedResponse(T response) {
            GamedayApplication application = (GamedayApplication) getApplication();
            // Dispatch is by runtime type; responses of any other type are ignored.
            if (response instanceof Sponsors) {
                application.setSponsorsList((Sponsors) response);
            } else if (response instanceof SchoolColors) {
                application.setSchoolColorsList((SchoolColors) response);
            }
        }

        @Override
        public void onFeedError(SLFeedLoaderError error) {
        }

        @Override
        public Class<T> getResponseType() {
            return mResponseType;
        }

        @Override
        public GsonBuilder getGsonBuilder() {
            return null;
        }

        @Override
        public String[] getAdditionalTemplateKeyValues() {
            return null;
        }
    }
}
