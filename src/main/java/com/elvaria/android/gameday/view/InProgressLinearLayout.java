package com.elvaria.android.gameday.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.android.gameday.old_core.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

/**
 * Event group of the box-score header (bases, possession and the like) that is shown only while
 * the event is in progress.
 */
public class InProgressLinearLayout extends LinearLayoutEventViewGroup {

    public InProgressLinearLayout(Context context) {
        super(context);
    }

    public InProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        super.update(eventWrapper);
        setVisibility(eventWrapper != null && eventWrapper.getIsInProgressState() ? VISIBLE : GONE);
    }
}
