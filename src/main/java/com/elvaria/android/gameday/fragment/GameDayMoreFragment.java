/*
 * Lists the More menu's entries and routes taps on them. showItems rebuilds two parallel lists,
 * mSections and the string adapter, so each row position maps straight to a section. It runs once
 * the adapter exists and again on each SportSelectedEvent received while the fragment is resumed.
 * onListItemClick then opens the media section, the settings screen or a browser for web sections,
 * or posts a SectionSelectedEvent for any other section.
 */
package com.elvaria.android.gameday.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.activity.SettingsActivity;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.application.state.event.SportSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.appconfig.Sport;
import com.elvaria.android.gameday.utils.AnalyticsUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The More section: the current sport's sections listed after "more" (fan guide, bracket,
 * settings, web links...) and, inside a venue that offers it, the in-venue video.
 */
public class GameDayMoreFragment extends ListFragment {

    private static final String ID_SETTINGS = "settings";
    private static final String TYPE_WEB = "web";

    /**
     * The section of each row; null for the in-venue video.
     */
    private List<Section> mSections = new ArrayList<>();
    /**
     * Holds the row titles in the same order as mSections.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        setListAdapter(mAdapter);
        showItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is subscribed only between onResume and onPause, so a sport change made
        // while it is hidden is not applied to the list.
        NavigationBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onSportSelected(SportSelectedEvent event) {
        showItems();
    }

    public void showItems() {
        // Guards against calls that arrive before onActivityCreated has built the adapter.
        if (mAdapter == null) {
            return;
        }
        // Both lists are cleared together so their positions stay aligned.
        mSections.clear();
        mAdapter.clear();
        MainActivity activity = (MainActivity) getActivity();
        Sport sport = activity.getAppState().getCurrentSport();
        Collection<Section> sections = activity.getSectionsForSportCode(sport != null ? sport.getSportCode() : null);
        // Sections up to and including the more section are skipped; for example, home, scores,
        // more, guide, settings gives the rows guide and settings. If no section matches, the list
        // gets no section rows.
        boolean afterMore = false;
        if (sections != null) {
            for (Section section : sections) {
                if (afterMore) {
                    mSections.add(section);
                    mAdapter.add(section.getTitle());
                } else if (section.getId().equalsIgnoreCase(getString(R.string.section_id_gameday_more))) {
                    afterMore = true;
                }
            }
        }
        if (activity.getInVenueVideoSportCode() != null) {
            // The null entry marks the video row, which is always last.
            mSections.add(null);
            mAdapter.add(getString(R.string.more_in_venue_video));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Section section = mSections.get(position);
        // Logs the row's title, read from the adapter at the same position.
        AnalyticsUtil.sendAnalyticsEvent(AnalyticsUtil.CATEGORY_MORE, AnalyticsUtil.ACTION_SELECTED_ITEM,
                mAdapter.getItem(position));
        if (section == null) {
            // The in-venue video plays from the media section
            section = new Section();
            section.setId(getString(R.string.section_id_gameday_media));
            NavigationBus.getInstance().post(new SectionSelectedEvent(section));
        } else if (ID_SETTINGS.equalsIgnoreCase(section.getId())) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (TYPE_WEB.equalsIgnoreCase(section.getType())) {
            // A web item's address is the feed of its section
            String url = ((MainActivity) getActivity()).getAppState().getAppConfigManager()
                    .getFeedUrlBySectionId(section.getId());
            // With no feed URL for the section, the tap does nothing.
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else {
            // Any other section is shown by whichever subscriber handles SectionSelectedEvent.
            NavigationBus.getInstance().post(new SectionSelectedEvent(section));
        }
    }
}
