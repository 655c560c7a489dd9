/*
 * Keeps the navigation state behind the main tab bar: the sections the app config offers for the
 * current sport, which tabs are enabled, and the section last chosen. update rebuilds the section
 * lists, resets the enabled flags from them and then dims or selects tabs on the MainActivity tab
 * layout; it runs once in onCreate and again on every SportSelectedEvent. Selections go out as
 * SectionSelectedEvent posts on NavigationBus, and sectionChanged stores each one in the app
 * state. The fragment is retained across configuration changes and listens on both buses only
 * between onResume and onPause.
 */
package com.elvaria.android.gameday.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.events.BusProvider;
import com.elvaria.android.gameday.model.TabSection;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.old_core.utils.NavigationUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavigationStateFragment extends Fragment {

    public List<Section> mSectionList;
    Section mCurrentSection;

    // Sections from the app config, keyed by name
    public Map<String, List<Section>> mSectionMap;

    TabSection.Page mCurrentPage;
    /**
     * These starting values are replaced as soon as update runs in onCreate, because
     * setSectionEnabledState resets every flag.
     */
    public boolean mRankingsStaticButtonEnabled = true;
    public boolean mStreamButtonEnabled = true;
    public boolean mGamecenterButtonEnabled = false;
    public boolean mScheduleButtonEnabled = false;
    public boolean mMapButtonEnabled = false;
    public boolean mMediaButtonEnabled = false;
    public boolean mMoreButtonEnabled = false;
    /**
     * Kept so the next tab touch can cancel a toast still on screen before deciding what to do.
     */
    private Toast mLastToast;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Retaining the instance keeps the lists and current section across rotation; onCreate is
        // then not called again for the new activity.
        setRetainInstance(true);
        // Passes false so that an existing current page is not moved just because the fragment was
        // created.
        update(false);
        // Set First Section
        if (savedState == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The short delay gives the app state and other subscribers time to be ready
                    // before the first selection is posted.
                    setFirstSection();
                }
            }, 200);
        }
    }

    // No section saved yet, so select the first section of the list.
    private void setFirstSection() {
        // If first load for app, then set first section.
        if (mCurrentSection == null && mSectionList != null) {
            // A section stored from an earlier run takes precedence, so the first entry is posted
            // only when nothing was saved.
            Section section = NavigationUtils.loadCurrentSection(getContext());
            if (section == null) {
            	NavigationBus.getInstance().post(new SectionSelectedEvent(mSectionList.get(0)));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both buses are registered only while resumed, so sport and section events fired while
        // paused are not seen here.
        BusProvider.getInstance().register(this);
        NavigationBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        NavigationBus.getInstance().unregister(this);
    }

    @Subscribe
    public void sportChanged(SportSelectedEvent event) {
        // Passing true lets setSectionStates move away from a page the new sport no longer offers.
        update(true);
    }

    private void update(boolean sportChanged) {
        // Order matters: the flags depend on the freshly built list, and the tab states depend on
        // the flags.
        initLists();
        setSectionEnabledState(getSport());
        setSectionStates(sportChanged);
    }

    @Subscribe
    public void sectionChanged(SectionSelectedEvent event) {
        ((GamedayApplication) getActivity().getApplication()).getAppState().setCurrentSection(event.section);
    }

    private void initLists() {
        Sport currentSport = null;
        if (((GamedayApplication) getActivity().getApplication()).getAppState() != null &&
                ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport() != null)
            currentSport = ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport();

        // Every link from app state down to the sport code must be present; otherwise the previous
        // lists are kept unchanged.
        if (((GamedayApplication) getActivity().getApplication()).getAppState() != null &&
                ((GamedayApplication) getActivity().getApplication()).getAppState().getAppConfig() != null &&
                ((GamedayApplication) getActivity().getApplication()).getAppState().getAppConfig().
                        getSections() != null && currentSport != null && currentSport.getSportCode() != null) {
            // Copies into new collections so later changes to the config or activity lists do not
            // alter the fragment's own copies.
            mSectionMap =
                    new LinkedHashMap<>(((GamedayApplication) getActivity().getApplication()).getAppState().getAppConfig().
                            getSections());
            mSectionList =
                    new ArrayList<>(((MainActivity) getActivity()).getSectionsForSportCode(currentSport.getSportCode()));
        }
    }

    private Sport getSport() {
        return ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport();
    }

    protected void setSectionEnabledState(Sport sport) {
        // Every flag is cleared first, so a tab stays enabled only if the current section list
        // names it.
        mRankingsStaticButtonEnabled = false;
        mStreamButtonEnabled = false;
        mGamecenterButtonEnabled = false;
        mScheduleButtonEnabled = false;
        mMediaButtonEnabled = false;
        mMapButtonEnabled = false;
        mMoreButtonEnabled = false;

        if (mSectionList != null) {
            // Iterate through section list and set enabled state
            for (int i = 0; i < mSectionList.size(); i++) {
                // Ids are matched ignoring case against string resources. For example, a list
                // holding only the rankings and map ids enables exactly those two tabs.
                if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_rankings))) {
                    mRankingsStaticButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_stream))) {
                    mStreamButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_live))) {
                    mGamecenterButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_scores))) {
                    mScheduleButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_map))) {
                    mMapButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_media))) {
                    mMediaButtonEnabled = true;
                } else if (mSectionList.get(i).getId().equalsIgnoreCase(getString(R.string.section_id_gameday_more))) {
                    mMoreButtonEnabled = true;
                }
            }
        }

        // Override the schedule if there's a web schedule
        if (sport != null && !TextUtils.isEmpty(sport.getWebSchedule())) {
            // A sport with a web schedule enables the schedule tab even when no schedule section
            // was listed.
            mScheduleButtonEnabled = true;
        }
    }

    public boolean sectionIsEnabled(TabSection.Page sectionEnum) {
        boolean enabled;

        // A null page counts as disabled. MEDIA and MEDIA_LIVE share one flag, and any other page
        // is disabled.
        if (sectionEnum == null) {
            enabled = false;
        } else if (sectionEnum.equals(TabSection.Page.RANKINGS) && mRankingsStaticButtonEnabled) {
            enabled = true;
        } else if (sectionEnum.equals(TabSection.Page.SOCIAL_STREAM) && mStreamButtonEnabled) {
            enabled = true;
        } else if (sectionEnum.equals(TabSection.Page.GAME_CENTER) && mGamecenterButtonEnabled) {
            enabled = true;
        } else if (sectionEnum.equals(TabSection.Page.SCHEDULES) && mScheduleButtonEnabled) {
            enabled = true;
        } else if ((sectionEnum.equals(TabSection.Page.MEDIA) || sectionEnum.equals(TabSection.Page.MEDIA_LIVE)) &&
                mMediaButtonEnabled) {
            enabled = true;
        } else if (sectionEnum.equals(TabSection.Page.MAP) && mMapButtonEnabled) {
            enabled = true;
        } else if (sectionEnum.equals(TabSection.Page.MORE) && mMoreButtonEnabled) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }

    // Broadcast that particular section was selected
    public void setCurrentSection(TabSection.Page sectionEnum) {
        // The posted Section carries only the id mapped from the tab page, not the config entry.
        Section section = new Section();
        section.setId(TabSection.getMappedSectionId(getContext(), sectionEnum));

        Sport sport = null;
        if (((GamedayApplication) getActivity().getApplication()).getAppState() != null &&
                ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport() != null)
            sport = ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport();

        // A web schedule is opened from the tab touch listener, so it is not selected as a section
        if (!section.getId().equalsIgnoreCase("schedules") || sport == null ||
                TextUtils.isEmpty(sport.getWebSchedule())) {
            // Skipped for the schedules id when the sport has a web schedule, leaving the current
            // section and page unchanged.
            NavigationBus.getInstance().post(new SectionSelectedEvent(section));
            mCurrentSection = section;
            mCurrentPage = sectionEnum;
        }

    }

    private void setSectionStates(boolean sportChanged) {
        TabLayout tabLayout = null;
        // Tabs are only styled when hosted by MainActivity and its tab layout exists.
        if (getActivity() instanceof MainActivity) {
            tabLayout = ((MainActivity) getActivity()).getTabLayout();
        }

        if (tabLayout != null) {
            boolean first = true;
            Sport currentSport = null;
            if (((GamedayApplication) getActivity().getApplication()).getAppState() != null &&
                    ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport() != null)
                currentSport = ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport();

            // Each tab must have a custom view containing main_nav_tab, otherwise the lookup below
            // fails.
            for (int i = 0; i < ((MainActivity) getActivity()).getSectionTabMap().size(); i++) {
                TabSection.Page section = ((MainActivity) getActivity()).getTabFromIndex(i);
                View v = tabLayout.getTabAt(((MainActivity) getActivity()).getIndexFromTab(section)).getCustomView()
                        .findViewById(R.id.main_nav_tab);

                if (sectionIsEnabled(section)) {
                    v.setAlpha(1.0f);

                    // The first enabled tab is chosen when a sport change disabled the current
                    // page. The current page is also moved when it is SCHEDULES and the sport has
                    // a web schedule. If the enabled tabs are schedules then rankings,
                    // setCurrentSection skips schedules and selects rankings, after which the page
                    // is no longer SCHEDULES and no later tab is chosen.
                    if ((first && sportChanged && mCurrentPage != null && !sectionIsEnabled(mCurrentPage)) ||
                            (mCurrentPage != null && mCurrentPage.equals(TabSection.Page.SCHEDULES) &&
                            currentSport != null && !TextUtils.isEmpty(currentSport.getWebSchedule()))) {
                        first = false;
                        setCurrentSection(section);
                    }
                } else {
                    // Disabled tabs stay visible but dimmed; their taps are blocked by the touch
                    // listener.
                    v.setAlpha(0.3f);
                }
            }

            // Listeners are attached again on every update so they use the latest tab list.
            interceptTabTouchEvent(tabLayout);
        }
    }

    private void interceptTabTouchEvent(TabLayout tabLayout) {
        // The first child of the TabLayout is treated as the row holding one view per tab, in tab
        // order.
        LinearLayout tabParentView = ((LinearLayout) tabLayout.getChildAt(0));

        for (int i = 0; i < tabParentView.getChildCount(); i++) {
            final int position = i;
            tabParentView.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean interceptEvent = false;
                    // Each touch event cancels the previous toast, so repeated taps on a disabled
                    // tab do not stack messages.
                    clearToasts();

                    TabSection.Page section = ((MainActivity) getActivity()).getTabFromIndex(position);
                    Sport currentSport = null;
                    if (((GamedayApplication) getActivity().getApplication()).getAppState() != null &&
                            ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport() != null)
                        currentSport =
                                ((GamedayApplication) getActivity().getApplication()).getAppState().getCurrentSport();

                    // Returning true consumes the touch, so a disabled tab is never selected.
                    if (!sectionIsEnabled(section)) {
                        interceptEvent = true;
                        showNotAvailableToast();
                        // The schedule tab was tapped and the sport has a web schedule.
                    } else if (section.getId().equalsIgnoreCase("schedules") && currentSport != null &&
                            !TextUtils.isEmpty(currentSport.getWebSchedule())) {
                        interceptEvent = true;
                        // Launch the schedule once, on release, and return true so the listener does not
                        // continue with the click behavior
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(currentSport.getWebSchedule()));
                            getActivity().startActivity(intent);
                        }
                    }
                    // Returning false leaves the normal tab selection to the TabLayout.
                    return interceptEvent;
                }
            });
        }
    }

    public Section getCurrentSection() {
        return mCurrentSection;
    }

    public Section getDefaultSection(){
        // Returns the first entry of the config's "default" group, or null when the map or that
        // key is missing.
        return (mSectionMap != null && mSectionMap.get("default") != null) ? mSectionMap.get("default").get(0) :
                null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null out our section references
        mCurrentSection = null;
        mSectionMap = null;
        mSectionList = null;
    }

    private void showNotAvailableToast(){
        // The text comes from a resource; the toast is kept in mLastToast so the next touch can
        // cancel it.
        mLastToast = Toast.makeText(getContext(), getString(R.string.section_not_available), Toast.LENGTH_SHORT);
        mLastToast.show();
    }

    private void clearToasts(){
        if (mLastToast != null){
            mLastToast.cancel();
        }
    }
}
