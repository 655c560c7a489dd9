/*
 * Drives the scores and schedules list. It holds events and, while loading or after an error,
 * replaces them with a single placeholder row. Each real event passed to add is checked against a
 * today window, computed on the first such event, to record where past, today's and upcoming games
 * begin. getView uses those positions to put section labels on the right cards, and
 * getScrollToSelection uses them as the anchor for the banner spacing inherited from
 * BannerAdAdapter. clear resets the markers and the window so the next batch recomputes them.
 */
package com.elvaria.android.gameday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.old_core.application.util.SLUIDateUtil;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapperFactory;
import com.elvaria.android.gameday.old_core.model.schedule.EmptyEvent;
import com.elvaria.android.gameday.old_core.model.schedule.Event;
import com.elvaria.android.gameday.old_core.utils.ImageUtil;
import com.elvaria.android.gameday.utils.EventUtils;
import com.elvaria.android.gameday.view.GamedayScoresEventView;

public class GamedayEventListAdapter extends BannerAdAdapter<Event> {

    private static final String TAG = GamedayEventListAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ERROR = 1;
    private static final int VIEW_TYPE_EVENT = 2;

    private static final int VIEW_TYPE_COUNT = 3;

    /**
     * When false, the list shows no rows at all.
     */
    private boolean mIsActive = true;
    /**
     * setIsLoading and setIsError clear each other, so through those setters at most one of the
     * two is set.
     */
    private boolean mIsLoading = false;
    private boolean mIsError = false;
    private boolean mIsSchoolSchedule = false;
    private Context mContext;

    /**
     * Index of the latest-added event before today, or -1 if none.
     */
    private int mLastGamePosition = -1;
    /**
     * Index of the first event inside today's window, or -1 if none.
     */
    private int mTodaysGamesStartPosition = -1;
    /**
     * Index of the first event after today, or -1 if none.
     */
    private int mUpcomingGamesStartPosition = -1;

    /**
     * Inclusive bounds of today in epoch milliseconds, -1 until computed.
     */
    private long mTodayStart = -1;
    private long mTodayEnd = -1;

    public GamedayEventListAdapter(Context context, boolean isSchoolSchedule) {
        super(context, 0);

        mIsSchoolSchedule = isSchoolSchedule;
        mContext = context;
    }

    public void setIsActive(boolean isActive) {
        this.mIsActive = isActive;

        notifyDataSetChanged();
    }

    public void setIsLoading(boolean isLoading) {
        this.mIsLoading = isLoading;

        if (this.mIsLoading) {
            this.mIsError = false;
        }

        notifyDataSetChanged();
    }

    public void setIsError(boolean isError) {
        this.mIsError = isError;

        if (this.mIsError) {
            this.mIsLoading = false;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // NOTE: The non-event count should always just be 1
        // When it is loading or when it is error'd
        return !mIsActive ? 0 : !mIsError && !mIsLoading ? super.getCount() : 1;
    }

    @Override
    public void add(Event object) {

        if (null == object) {
            return;
        }

        // Empty placeholder events are stored but never move the section markers.
        if (!(object instanceof EmptyEvent)) {
            // if no init done on what "today" is
            if (this.mTodayStart < 0 || this.mTodayEnd < 0) {
                determineToday();
            }

            // Indexes come from super.getCount() before the add, which is the index the event is
            // about to get. Adding yesterday, yesterday, today and tomorrow in turn gives last
            // past 1, today start 2 and upcoming start 3.
            long objectStart = SLUIDateUtil.parseUTC(object.getEventDate()).getTime();

            // Before today, grab last one
            if (objectStart < mTodayStart) {
                // Overwritten on each past event, so it ends as the index of the last past event
                // added.
                this.mLastGamePosition = super.getCount();
            }

            // Today! grab first one
            if (this.mTodaysGamesStartPosition == -1 && mTodayStart <= objectStart && objectStart <= mTodayEnd) {
                this.mTodaysGamesStartPosition = super.getCount();
            }

            // After today, grab first one
            if (this.mUpcomingGamesStartPosition == -1 && mTodayEnd < objectStart) {
                this.mUpcomingGamesStartPosition = super.getCount();
            }
        }
        super.add(object);
    }

    private void determineToday() {
        this.mTodayStart = EventUtils.determineOffsetTodayStart();
        // The end is inclusive, one millisecond before the next day's start.
        this.mTodayEnd = this.mTodayStart + EventUtils.DAYS_IN_MILLIS - 1;
    }

    @Override
    public void clear() {
        super.clear();

        this.mLastGamePosition = -1;
        this.mTodaysGamesStartPosition = -1;
        this.mUpcomingGamesStartPosition = -1;
        // Resetting the window makes the next add recompute today.
        this.mTodayStart = -1;
        this.mTodayEnd = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View currentView = convertView;
        // Loading takes precedence over error, and the chosen type applies to every row.
        int type = getItemViewType(position);
        boolean needsViewInflate = false;

        //
        // Inflate the view
        //

        if (type == VIEW_TYPE_LOADING) {
            // A new view is made on every call; convertView is not reused.
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_loading, parent, false);
            needsViewInflate = true;
        } else if (type == VIEW_TYPE_ERROR) {
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_error, parent, false);
            needsViewInflate = true;
        } else if (type == VIEW_TYPE_EVENT) {
            // Each event row is a GamedayScoresEventView built for this item and position.
            currentView = new GamedayScoresEventView(getContext(), this.getItem(position), position);
            needsViewInflate = true;
        }

        //
        // Setup the view holder
        //

        if (null != currentView) {
            if (needsViewInflate) {
                // Setup the view holder
                viewHolder = new ViewHolder();

                viewHolder.mEventDate = (TextView) currentView.findViewById(R.id.event_summary_text);
                viewHolder.mEventStatus = (TextView) currentView.findViewById(R.id.event_status);

                currentView.setTag(viewHolder);
            } else {
                // Otherwise retrieve our view holder
                viewHolder = (ViewHolder) currentView.getTag();
                // Set the holder
                setHolder(viewHolder);
            }
        }

        // Init the banner ad views
        initBannerAdViews(currentView, viewHolder);
        // Load the ad
        displayBannerAd(position, DONT_SHOW_FLEXIBLE_ADS);

        //
        // Populate the view
        //

        if (type == VIEW_TYPE_EVENT) {
            View spacer = currentView.findViewById(R.id.view_admob_banner_top_space);
            // The top spacer follows the same rule as the banner, so the space appears only on
            // rows that get an ad.
            spacer.setVisibility((shouldShowBanner(position)) ? View.VISIBLE : View.GONE);

            if (getItem(position) instanceof EmptyEvent) {
                ((GamedayScoresEventView) currentView).showEmptyView();
            } else {
                EventWrapper eventWrapper = EventWrapperFactory.getEventWrapper(getItem(position));
                GamedayScoresEventView eventView = (GamedayScoresEventView) currentView;

                eventView.update(eventWrapper);
                // Only one label per card: the checks run in this order, and position 0 gets the
                // past label when a past event sits beyond index 0.
                if (position == 0 && mLastGamePosition > 0) { // First card is "past"
                    eventView.showSectionLabel(R.string.scores_past);
                } else if (position == mTodaysGamesStartPosition) { // First card is "today"
                    eventView.showSectionLabel(R.string.scores_todays);
                    if (this.mTodaysGamesStartPosition > 0) { // if there are previous card(s)
                        eventView.showPastGamesLabel();
                    }

                } else if (position == mLastGamePosition && mTodaysGamesStartPosition < 0) { // last of a bunch of past cards
                    eventView.showSectionLabel(R.string.scores_previous);
                    if (this.mLastGamePosition > 0) {
                        eventView.showPastGamesLabel();
                    }
                } else if (position == mUpcomingGamesStartPosition) { // first upcoming
                    eventView.showSectionLabel(R.string.scores_upcoming);
                    // The notification prompt appears on the first upcoming card only for school
                    // schedules or when the conference championship flag is set.
                    if (mIsSchoolSchedule ||
                            getContext().getResources().getBoolean(R.bool.is_conference_championship)) {
                        eventView.showLaunchNotifications();
                    }
                }

            }
        } else if (type == VIEW_TYPE_ERROR) {
            ((TextView) currentView.findViewById(R.id.error_text)).setText(getContext().getString(R.string.text_no_data_available_error));

            // The error row shows the no-data text plus the school logo feed image.
            GamedayApplication application = (GamedayApplication) parent.getContext().getApplicationContext();
            ImageUtil.loadFeedImage(application,
                    parent.getContext(),
                    parent.getResources(),
                    (ImageView) currentView.findViewById(R.id.error_image),
                    "schoolLogoLight"
            );
        }

        return currentView;
    }

    @Override
    public int getScrollToSelection() {
        // If the context isn't null and there is a selected schedule card already
        if (null != mContext && ((MainActivity) mContext).getSelectedScheduleCardPosition() >= 0) {
            return ((MainActivity) mContext).getSelectedScheduleCardPosition();
        } else {
            // See if the todayStart position is cached.
            int scrollToSelection = mTodaysGamesStartPosition;
            // If there are no events today, set it to the lastGamePosition
            if (scrollToSelection < 0) {
                scrollToSelection = mLastGamePosition;
            }
            // If you want to start at the beginning of a section, change the index to 0. This
            // will start at the beginning of the section ie. upcoming or previous
            return (scrollToSelection >= 0) ? scrollToSelection + 1 : 1;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return (mIsLoading) ? VIEW_TYPE_LOADING : (mIsError) ? VIEW_TYPE_ERROR : VIEW_TYPE_EVENT;
    }

    /**
     * Extends the banner holder with this row's date and status text views.
     */
    private static class ViewHolder extends BannerAdAdapter.ViewHolder {
        protected TextView mEventDate;
        protected TextView mEventStatus;
    }
}
