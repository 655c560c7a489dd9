/*
 * Text view that shows the wrapper's event description, and stays hidden when there is no wrapper
 * or the description is null or empty.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;

public class DescriptionEventView extends TextView implements EventView {

    public DescriptionEventView(Context context) {
        this(context, null);
    }

    public DescriptionEventView(Context context, AttributeSet attrs) {
        // Uses evDescriptionEventViewStyle as the default style attribute, so a theme can style
        // every instance in one place.
        this(context, attrs, R.attr.evDescriptionEventViewStyle);
    }

    public DescriptionEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Starting from GONE means a null wrapper leaves the view hidden. The GONE call in the
        // empty branch keeps that same state.
        setVisibility(GONE);
        if (eventWrapper != null) {
            String desc = eventWrapper.getEventDescription(getContext());
            if (TextUtils.isEmpty(desc)) {
                setVisibility(GONE);
            } else {
                setText(desc);
                setVisibility(VISIBLE);
            }
        }
    }
}
