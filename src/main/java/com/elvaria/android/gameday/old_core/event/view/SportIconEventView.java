/*
 * An image view that loads the event's sport icon from a URL with Picasso in update(), and stays
 * hidden when the wrapper is null or gives no URL.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.squareup.picasso.Picasso;

public class SportIconEventView extends ImageView implements EventView {
    public SportIconEventView(Context context) {
        this(context, null);
    }

    public SportIconEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSportIconEventViewStyle);
    }

    public SportIconEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        setVisibility(GONE);

        if (eventWrapper != null) {
            String sportIconUrl = eventWrapper.getEventIconUrl(getContext());

            if (!TextUtils.isEmpty(sportIconUrl)) {
                // Clears the previous image before the asynchronous load, so a reused view does
                // not show an old icon meanwhile; visibility is set at once, not when loading
                // finishes.
                setImageDrawable(null);
                Picasso.with(getContext()).load(sportIconUrl).into(this);
                setVisibility(VISIBLE);
            }
        }
    }
}
