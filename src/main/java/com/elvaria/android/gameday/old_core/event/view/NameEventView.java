/*
 * Shows the event's display name from the wrapper, and hides itself when the wrapper or its event
 * is null or when the name is empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

public class NameEventView extends TextView implements EventView {
    public NameEventView(final Context context) {
        this(context, null);
    }

    public NameEventView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.evNameEventViewStyle);
    }

    public NameEventView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hidden first so that a later update with no name hides the earlier name instead of
        // leaving it visible.
        setVisibility(GONE);

        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            String eventName = eventWrapper.getEventName(getContext());

            // setText is skipped for empty names, so the old text remains but stays hidden.
            if (!TextUtils.isEmpty(eventName)) {
                setText(eventName);
                setVisibility(VISIBLE);
            }
        }
    }
}
