package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

/**
 * Shows a simple divider between the scores
 *
 */
public class ScoreDividerEventView extends View implements EventView {

    public ScoreDividerEventView(Context context) {
        this(context, null);
    }

    public ScoreDividerEventView(Context context, AttributeSet attrs) {
        // The default style comes from evTeamNameEventViewStyle.
        this(context, attrs, R.attr.evTeamNameEventViewStyle);
    }

    public ScoreDividerEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // hide the divider when there is no event or the event is in progress
        if (eventWrapper == null || eventWrapper.getIsInProgressState()) {
            // GONE rather than INVISIBLE, so the divider takes no layout space while hidden.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
