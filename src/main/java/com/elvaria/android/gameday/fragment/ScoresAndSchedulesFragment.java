/*
 * Shows the schedule feed as a list of game cards. onAcceptedFeedResponse sorts a copy of the
 * events and refills the adapter from createListAdapter, and clearListSelection then scrolls to
 * the position the adapter picks. A tap on a card stores the list position on MainActivity and the
 * event id on GamedayApplication. It then posts a SectionSelectedEvent for the schedule detail
 * section, so both values are already stored when the event goes out.
 */
package com.elvaria.android.gameday.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.adapter.GamedayEventListAdapter;
import com.elvaria.android.gameday.old_core.application.SLFeedListFragment;
import com.elvaria.android.gameday.old_core.application.state.event.NavigationBus;
import com.elvaria.android.gameday.old_core.application.state.event.SectionSelectedEvent;
import com.elvaria.android.gameday.old_core.model.appconfig.Section;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.model.schedule.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The current sport's schedule: past, today's and upcoming games, scrolled to today. Tapping a
 * game opens its detail.
 */
public class ScoresAndSchedulesFragment extends SLFeedListFragment<Schedule> {

    private GamedayEventListAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // List positions count this header row, as the adapter's scroll positions do.
        getListView().addHeaderView(new View(getActivity()), null, false);
        super.onViewCreated(view, savedInstanceState);
    }

    private void showEventDetail(Event event, int position) {
        MainActivity activity = (MainActivity) getActivity();
        // The position is a list position that includes the header row.
        activity.setSelectedScheduleCardPosition(position);
        ((GamedayApplication) activity.getApplication()).setSelectedScheduleEventId(event.getId());
        Section section = new Section();
        section.setId(getString(R.string.section_id_gameday_schedule_detail));
        // Only the id is set on the new Section; it names the detail section for the navigation
        // bus.
        NavigationBus.getInstance().post(new SectionSelectedEvent(section));
    }

    @Override
    protected void onAcceptedFeedResponse(Schedule schedule) {
        // Cleared first so that a refresh replaces the rows.
        mAdapter.clear();
        if (schedule != null && schedule.getEvents() != null) {
            // The adapter marks past, today and upcoming while events arrive in start order.
            List<Event> events = new ArrayList<>(schedule.getEvents());
            Collections.sort(events);
            for (Event event : events) {
                mAdapter.add(event);
            }
        }
        // Shown even when the schedule or its events are null, which leaves an empty list.
        setListShown(true);
    }

    @Override
    public void clearListSelection(Schedule feed) {
        super.clearListSelection(feed);
        // Runs after the base call, so this selection is the one left in place.
        getListView().setSelection(mAdapter.getScrollToSelection());
    }

    @Override
    protected ListAdapter createListAdapter() {
        mAdapter = new GamedayEventListAdapter(getActivity(), true) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows without this card view get no click listener.
                View card = view.findViewById(R.id.scores_event_card);
                // The rows are not enabled and the card takes the touch: a tap on the card opens the game.
                if (card != null) {
                    // Set on every getView call because rows are recycled and the captured
                    // position changes with each binding.
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter position plus the header rows gives the list position,
                            // e.g. item 2 with one header is list row 3.
                            showEventDetail(getItem(position), position + getListView().getHeaderViewsCount());
                        }
                    });
                }
                return view;
            }
        };
        return mAdapter;
    }

    @Override
    public void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    protected int getResIdMenu() {
        return 0;
    }

    @Override
    protected int getResIdRefreshMenuItem() {
        return 0;
    }

    @Override
    public Class getResponseType() {
        return Schedule.class;
    }

    @Override
    protected int getResIdListView() {
        return R.layout.view_gameday_list;
    }

    @Override
    public String getSectionId() {
        return getString(R.string.section_id_gameday_scores);
    }
}
