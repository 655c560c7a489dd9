package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;
import com.elvaria.android.gameday.old_core.model.utils.SummaryText;

/**
 * EventObject view that shows the in-progress participant summary for a team of a given event
 */
public class ParticipantSummaryEventView extends SummaryTextEventView {

    /* Flag that decides to hide the view if needed */
    protected boolean mAutoHideView = true;
    /* Team designator to be used for displaying the summary of */
    protected EventTeamDesignator mTeamDesignator = null;

    public ParticipantSummaryEventView(final Context context) {
        this(context, null);
    }

    public ParticipantSummaryEventView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.evParticipantSummaryEventViewStyle);
    }

    public ParticipantSummaryEventView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        getResources();

        // Reads TeamRecordEventViewStyle. The team designator is an ordinal, defaulting to Unknown.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TeamRecordEventViewStyle,
                defStyle, 0);

        mAutoHideView = a.getBoolean(R.styleable.TeamRecordEventViewStyle_autoHideView, mAutoHideView);
        int designatorEnumValue = a.getInt(R.styleable.TeamRecordEventViewStyle_teamDesignator, EventTeamDesignator.Unknown.ordinal());
        // An out-of-range ordinal leaves the designator null, and it is passed on as null.
        try {
            mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];
        } catch (Exception e) {
        }

        a.recycle();
    }

    /**
     * Fill method that updates current views with values from the given EventWrapper
     *
     * @param eventWrapper the EventWrapper to be used when updating the view
     */
    public void update(final EventWrapper eventWrapper) {
        // With auto-hide the view collapses when there is no summary; otherwise it keeps its
        // space.
        if (mAutoHideView) {
            setVisibility(GONE);
        } else {
            setVisibility(INVISIBLE);
        }

        if (eventWrapper != null) {
            // Drawable state is refreshed before the summary text is applied.
            updateState(eventWrapper);

            final SummaryText participantSummary = eventWrapper.getInProgressParticipantSummary(getContext(), mTeamDesignator);

            // The text is set and shown only when the summary is non-empty; otherwise the hidden
            // state chosen above stays.
            if (!TextUtils.isEmpty(participantSummary.text)) {
                setText(participantSummary.text);
                setVisibility(VISIBLE);
            }
        }
    }
}
