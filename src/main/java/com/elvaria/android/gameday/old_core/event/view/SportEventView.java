/*
 * A text view that shows the event's sport name from the wrapper and hides itself when the
 * wrapper, its event or the name is missing or empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

public class SportEventView extends TextView implements EventView {
    public SportEventView(Context context) {
        this(context, null);
    }

    public SportEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSportEventViewStyle);
    }

    public SportEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hidden first, so each failed check below leaves it GONE; only a non-empty name makes it
        // visible again.
        setVisibility(GONE);

        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            String sportName = eventWrapper.getEvent().getSportName();

            if (!TextUtils.isEmpty(sportName)) {
                setText(sportName);
                setVisibility(VISIBLE);
            }
        }
    }
}
