package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.BaseballEventWrapper;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;

import java.util.Locale;

/**
 * Textual summary of a game or matchup. Depending on the event this shows the summary text,
 * the event date for media events, or the number of outs for in progress baseball games.
 */
public class ScheduleSummaryTextEventView extends TextView implements EventView {

    /**
     * Each state array holds a single attribute, so merging one of them needs just one extra slot
     * in the drawable state.
     */
    protected static int[] STATE_IN_PROGRESS = new int[]{R.attr.state_inprogress};
    protected static int[] STATE_PREGAME = new int[]{R.attr.state_pregame};
    protected static int[] STATE_FINAL = new int[]{R.attr.state_final};

    /* The event status */
    protected EventStatus mEventStatus;

    /**
     * When true the hidden view is GONE and frees its layout space; when false it is INVISIBLE and
     * keeps it. Read from the style attribute, default true.
     */
    private boolean mAutoHideView = true;

	/*
     * Set once plays have been recorded; delayed or postponed events that
	 * have started are shown in the in progress state instead of pre game
	 */
    private boolean mHasStarted = false;

    public ScheduleSummaryTextEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // let styleable process attributes
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SummaryTextEventViewStyle, defStyle, 0);
        try {
            mAutoHideView = styledAttributes.getBoolean(R.styleable.SummaryTextEventViewStyle_autoHideView, mAutoHideView);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the attribute
            // throws.
            styledAttributes.recycle();
        }
    }

    public ScheduleSummaryTextEventView(Context context) {
        this(context, null);
    }

    public ScheduleSummaryTextEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSummaryTextEventViewStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // default to hiding it unless we think it should be displayed
        if (mAutoHideView) {
            // Hidden up front and made visible only once non-empty text is found, so a null event
            // or empty summary leaves it hidden.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.INVISIBLE);
        }

        if (eventWrapper != null) {
            // The drawable state is updated even when no text ends up shown.
            updateState(eventWrapper);

            String summaryText;
            if (eventWrapper.getIsMediaEvent()) {
                summaryText = eventWrapper.getEventDate(getContext());
            } else if (eventWrapper instanceof BaseballEventWrapper && eventWrapper.getIsInProgressState() && eventWrapper.getEvent().getDetails().getOuts() != null) {
                // Outs arrive as a string; a non-numeric value throws NumberFormatException here.
                final int outs = Integer.valueOf(eventWrapper.getEvent().getDetails().getOuts());
                // The plural form is picked by the count, which is also the format argument, so 1
                // gets the singular text and 2 the plural.
                final String numberOfOuts = getResources().getQuantityString(R.plurals.numberOfOuts, outs, outs);
                // A fixed locale keeps the upper-casing independent of the device language.
                summaryText = numberOfOuts.toUpperCase(Locale.US);
            } else {
                summaryText = eventWrapper.getEventSummary(getContext());
            }

            if (!TextUtils.isEmpty(summaryText)) {
                setText(summaryText);
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates the event state based on the EventWrapper object
     *
     * @param eventWrapper
     */
    protected void updateState(EventWrapper eventWrapper) {
        // Validate we have a valid event
        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            mEventStatus = eventWrapper.getEvent().getEventStatus();
        } else {
            mEventStatus = null;
        }

        if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
            // The wrapper's in-progress check overrides the status reported by the model.
            mEventStatus = EventStatus.IN_PROGRESS;
        }

        if (eventWrapper != null && mEventStatus != null) {
            if (eventWrapper.getEvent().getPlays() != null) {
                if (!eventWrapper.getEvent().getPlays().isEmpty()) {
                    // Only ever set to true, so once plays are seen the flag stays set for this
                    // view.
                    mHasStarted = true;
                }
            }
        }

        // Update the state to reflect the new GameStatus
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Check for null
        if (mEventStatus == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        //Call the super to get default state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // Merge in the state for the current game status
        if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
            mergeDrawableStates(drawableState, STATE_FINAL);
        } else if (mEventStatus.equals(EventStatus.PRE_GAME) || mEventStatus.equals(EventStatus.SCHEDULED) || ((mEventStatus.equals(EventStatus.DELAYED) || mEventStatus.equals(EventStatus.POSTPONED)) && !mHasStarted)) {
            mergeDrawableStates(drawableState, STATE_PREGAME);
        } else if (mEventStatus.equals(EventStatus.IN_PROGRESS) || ((mEventStatus.equals(EventStatus.POSTPONED) || mEventStatus.equals(EventStatus.DELAYED)) && mHasStarted)) {
            mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
        } else {
            // Other statuses get no custom state; the enlarged array is dropped.
            return super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }
}
