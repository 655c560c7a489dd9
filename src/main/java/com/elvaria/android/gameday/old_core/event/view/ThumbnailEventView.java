/*
 * Shows an event's thumbnail image, loaded from a URL with Picasso. update hides the view first.
 * It then loads the URL if there is one, or shows a placeholder resource for media events that
 * have no URL, and otherwise leaves the view hidden.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.squareup.picasso.Picasso;

public class ThumbnailEventView extends ImageView implements EventView {

    /**
     * Drawable resource shown for media events that have no thumbnail URL. It starts at 0, and
     * that value turns off the placeholder branch.
     */
    private int mErrorLoadingImageResId = 0;

    public ThumbnailEventView(Context context) {
        this(context, null);
    }

    public ThumbnailEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evThumbnailEventViewStyle);
    }

    public ThumbnailEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Starts hidden, so every path that does not set an image leaves the view GONE.
        this.setVisibility(View.GONE);
        if (eventWrapper == null) {
            return;
        }

        String url = eventWrapper.getEventThumbnailUrl(this.getContext());
        if (TextUtils.isEmpty(url)) {
            // Both conditions are required: the event must be a media event and the resource ID
            // must be positive.
            if (eventWrapper.getIsMediaEvent() && this.mErrorLoadingImageResId > 0) {
                this.setImageResource(mErrorLoadingImageResId);
                this.setVisibility(View.VISIBLE);
            }
        } else {
            // Clears the current drawable before the asynchronous Picasso load, so a reused view
            // does not show the previous event's image while the new one arrives.
            this.setImageDrawable(null);
            Picasso.with(this.getContext()).load(url).into(this);
            this.setVisibility(View.VISIBLE);
        }
    }
}
