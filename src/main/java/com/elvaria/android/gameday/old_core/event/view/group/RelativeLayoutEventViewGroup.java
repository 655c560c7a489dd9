/*
 * Relays every EventWrapper to the EventView children discovered after inflation, then derives an
 * EventState from the wrapped event's status and exposes it as a custom drawable state.
 * onFinishInflate must fill the child list before children can receive updates. Until then, update
 * only changes the state. Setting the state is followed by refreshDrawableState, so the framework
 * calls onCreateDrawableState, which merges the current state's attribute into one reserved slot.
 */
package com.elvaria.android.gameday.old_core.event.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.util.ViewFinder;
import com.elvaria.android.gameday.old_core.event.view.EventView;
import com.elvaria.android.gameday.old_core.event.view.state.EventState;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;

import java.util.List;

/**
 * Event container view based on a RelativeLayout.
 * <p/>
 * Consumed EventWrapper instances will be applied to all top-level child
 * EventView instances, and the event state is exposed as a drawable state.
 */
public class RelativeLayoutEventViewGroup extends RelativeLayout implements EventView {
    /**
     * One single-attribute array for each handled state, merged into the drawable state so
     * selectors can match on it.
     */
    private static final int[] STATE_PREGAME = {R.attr.state_pregame};
    private static final int[] STATE_INPROGRESS = {R.attr.state_inprogress};
    private static final int[] STATE_FINAL = {R.attr.state_final};

    protected List<EventView> eventSubviewHolder;
    /**
     * Null until the first update with a non-null event, so no event attribute is published before
     * then.
     */
    private EventState mEventState;

    public RelativeLayoutEventViewGroup(Context context) {
        this(context, null);
    }

    public RelativeLayoutEventViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Filled only after inflation. Without inflation the list stays null, and update then
        // skips the children.
        this.eventSubviewHolder = ViewFinder.getInstance().findTopLevelEventViews(this);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventSubviewHolder != null) {
            for (EventView subview : eventSubviewHolder) {
                subview.update(eventWrapper);
            }
        }
        updateEventState(eventWrapper);
    }

    private void updateEventState(final EventWrapper eventWrapper) {
        // A null wrapper or event keeps the old state. Statuses other than IN_PROGRESS and FINAL,
        // including null, fall to Pregame.
        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            EventStatus eventStatus = eventWrapper.getEvent().getEventStatus();
            if (EventStatus.IN_PROGRESS.equals(eventStatus)) {
                mEventState = EventState.InProgress;
            } else if (EventStatus.FINAL.equals(eventStatus)) {
                mEventState = EventState.Final;
            } else {
                mEventState = EventState.Pregame;
            }
        }
        refreshDrawableState();
    }

    /**
     * Reserves one extra slot in the drawable state for the current event
     * state attribute.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // If mEventState is null, no branch runs and the reserved slot is left empty.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (EventState.Pregame.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_PREGAME);
        } else if (EventState.InProgress.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_INPROGRESS);
        } else if (EventState.Final.equals(mEventState)) {
            mergeDrawableStates(drawableState, STATE_FINAL);
        }
        return drawableState;
    }
}
