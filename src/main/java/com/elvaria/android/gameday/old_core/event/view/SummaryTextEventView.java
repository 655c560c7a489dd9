package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the per-team summary texts (bonus, participant summary). It is the schedule summary view
 * with its event-status drawable states and auto-hide attribute; subclasses replace the text.
 */
public class SummaryTextEventView extends ScheduleSummaryTextEventView {

    public SummaryTextEventView(Context context) {
        super(context);
    }

    public SummaryTextEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryTextEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
