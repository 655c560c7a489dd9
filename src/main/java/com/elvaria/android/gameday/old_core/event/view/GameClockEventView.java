/*
 * Shows an event's game clock or status text in upper case, and tags the view with one custom
 * drawable state (final, pre-game or in-progress) so state-list resources can style it. update
 * first stores the status in mEventStatus and refreshes the drawable state, then sets the text;
 * onCreateDrawableState reads the stored status, so it must be set before the refresh. A null
 * wrapper or null text hides the view.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;

public class GameClockEventView extends TextView implements EventView {
    private static final String TAG = GameClockEventView.class.getSimpleName();

    /* The type of state presented by the children views properties */
    protected EventStatus mEventStatus;

    /**
     * Single-attribute arrays that onCreateDrawableState merges into the drawable state, at most
     * one at a time.
     */
    protected static int[] STATE_IN_PROGRESS = {R.attr.state_inprogress};
    protected static int[] STATE_PREGAME = {R.attr.state_pregame};
    protected static int[] STATE_FINAL = {R.attr.state_final};

    public GameClockEventView(final Context context) {
        this(context, null);
    }

    public GameClockEventView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.evGameClockEventViewStyle);
    }

    public GameClockEventView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }
    }

    @Override public void update(EventWrapper eventWrapper) {
        updateState(eventWrapper);
        updateGameClockText(eventWrapper);
    }

    /**
     * The wrapper's in-progress flag overrides the event's own status, so an event whose status is
     * SCHEDULED but is flagged in progress gets the in-progress state.
     */
    protected void updateState(EventWrapper eventWrapper) {
        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            this.mEventStatus = eventWrapper.getEvent().getEventStatus();
        } else {
            this.mEventStatus = null;
        }

        if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
            this.mEventStatus = EventStatus.IN_PROGRESS;
        }

        // Triggers onCreateDrawableState, which reads the mEventStatus set just above.
        refreshDrawableState();
    }

    protected void updateGameClockText(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            setVisibility(GONE);
            return;
        }

        final String gameClockText = getTextForGameClock(eventWrapper);
        if (gameClockText == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(gameClockText.toUpperCase());
        }
    }

    /**
     * Subclasses can override this to supply other text; returning null hides the view.
     */
    protected String getTextForGameClock(final EventWrapper eventWrapper) {
        return eventWrapper.getEventStatus(getContext());
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int moreEntries = 1;

        if (mEventStatus == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        // Reserves one slot for the status attribute merged below.
        extraSpace += moreEntries;

        int[] drawableState = super.onCreateDrawableState(extraSpace);

        if (mEventStatus.equals(EventStatus.FINAL)
                || mEventStatus.equals(EventStatus.CANCELLED)
                ) {
            mergeDrawableStates(drawableState, STATE_FINAL);
        } else {
            if (mEventStatus.equals(EventStatus.PRE_GAME)
                    || mEventStatus.equals(EventStatus.SCHEDULED)
                    || mEventStatus.equals(EventStatus.DELAYED)
                    || mEventStatus.equals(EventStatus.POSTPONED)
                    ) {
                mergeDrawableStates(drawableState, STATE_PREGAME);
            } else if (mEventStatus.equals(EventStatus.IN_PROGRESS)) {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
            } else {
                // Statuses outside the listed groups get no custom state, so the array is rebuilt
                // without the reserved slot.
                drawableState = super.onCreateDrawableState(extraSpace - moreEntries);
            }
        }

        return drawableState;
    }
}
