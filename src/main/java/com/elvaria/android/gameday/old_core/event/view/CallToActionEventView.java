/*
 * Text button for an event's call to action. It shows the wrapper's CTA text and picks a left icon
 * for a live audio or video asset. It also exposes the event's status as a custom drawable state,
 * so styled drawables can follow pregame, in-progress and final. update runs updateIds,
 * updateState, updateCTAText and updateCTAIcon in that order. updateState calls
 * refreshDrawableState, which leads the framework back to onCreateDrawableState to read
 * mEventStatus. Clicks are forwarded with the stored eventId to the single listener set through
 * setOnCallToActionClickListener.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.schedule.EventStatus;

public class CallToActionEventView extends TextView implements EventView, View.OnClickListener {

    @SuppressWarnings("unused") private static final String TAG = CallToActionEventView.class.getSimpleName();

    /**
     * Each array holds one custom state attribute, which fits the single extra slot that
     * onCreateDrawableState reserves.
     */
    protected static int[] STATE_IN_PROGRESS = {R.attr.state_inprogress};
    protected static int[] STATE_PREGAME = {R.attr.state_pregame};
    protected static int[] STATE_FINAL = {R.attr.state_final};

    public static class CallToActionClickEvent {
        /**
         * Holds the id captured at the most recent update that had an event. It is null if no such
         * update has happened yet.
         */
        public String eventId;

        public CallToActionClickEvent(String eventId) {
            this.eventId = eventId;
        }
    }

    public interface OnCallToActionClickListener {
        void onCallToActionClick(CallToActionClickEvent event, View view);
    }

    public String eventId;
    protected EventStatus mEventStatus;

    private int mDrawableLeftDefaultResId = -1;
    private int mDrawableLeftWatchResId;
    private int mDrawableLeftListenResId;

    private OnCallToActionClickListener mListener;

    public CallToActionEventView(Context context) {
        this(context, null);
    }

    public CallToActionEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evCallToActionEventViewStyle);
    }

    public CallToActionEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the click listener and style lookup are skipped, so the watch and
        // listen ids keep their default of 0.
        if (isInEditMode()) {
            return;
        }

        setOnClickListener(this);
        // A resource id of 0 means no icon.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CallToActionEventViewStyle, defStyle, 0);
        try {
            mDrawableLeftDefaultResId = ta.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftDefault, 0);
            mDrawableLeftWatchResId = ta.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftWatch, 0);
            mDrawableLeftListenResId = ta.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftListen, 0);
        } finally {
            // The finally block recycles the TypedArray even if a lookup throws.
            ta.recycle();
        }

        if (mDrawableLeftDefaultResId == -1) {
            throw new IllegalStateException("You must at least include a default resource id for the CallToActionEventView. " +
                    "Please update your styles to include a value for CallToActionEventViewStyle > drawableLeftDefault, this value " +
                    "can be zero but it must be set");
        }
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        updateIds(eventWrapper);
        updateState(eventWrapper);
        updateCTAText(eventWrapper);
        updateCTAIcon(eventWrapper);
    }

    /**
     * Leaves eventId unchanged when there is no event, so a later click still reports the previous
     * id.
     */
    protected void updateIds(EventWrapper wrapper) {
        if (wrapper != null && wrapper.getEvent() != null) {
            eventId = wrapper.getEvent().getId();
        }
    }

    /**
     * With no wrapper or event, the current icon is left as it is.
     */
    protected void updateCTAIcon(EventWrapper wrapper) {
        if (wrapper != null && wrapper.getEvent() != null) {
            final Media activeMediaAsset = AssetUtils.getPrimaryLiveMediaAssetByFilter(wrapper.getEvent().getAssets(),
                    new OoyalaVideoActivityFilter());
            final boolean isBroadcastingNow = AssetUtils.isBroadcastingMediaAsset(activeMediaAsset);
            int resId;
            // If mediaAsset, is isBroadcastingNow and is audio then use listen icon.
            if (isBroadcastingNow && ("audio").equalsIgnoreCase(activeMediaAsset.getType())) {
                resId = mDrawableLeftListenResId;
            }
            // If mediaAsset, is isBroadcastingNow and is video then use watch icon.
            else if (isBroadcastingNow && ("video").equalsIgnoreCase(activeMediaAsset.getType())) {
                resId = mDrawableLeftWatchResId;
            }
            // Use default icon.
            else {
                resId = mDrawableLeftDefaultResId;
            }

            // A zero resource id clears the left drawable.
            if (resId != 0) {
                setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), resId, null), null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
    }

    protected void updateState(EventWrapper wrapper) {
        if (wrapper != null && wrapper.getEvent() != null) {
            mEventStatus = wrapper.getEvent().getEventStatus();
        } else {
            mEventStatus = null;
        }

        // The wrapper's in-progress state overrides the event's own status.
        if (wrapper != null && wrapper.getIsInProgressState()) {
            mEventStatus = EventStatus.IN_PROGRESS;
        }

        // Makes the framework call onCreateDrawableState again, so the new status reaches styled
        // backgrounds and text colors.
        refreshDrawableState();
    }

    /**
     * Hidden when there is no wrapper or the CTA is null. An empty string still makes the view
     * visible, but with no text.
     */
    protected void updateCTAText(EventWrapper wrapper) {
        if (wrapper == null) {
            setVisibility(View.GONE);
        } else {
            String cta = wrapper.getCallToAction(getContext(), false);
            if (cta == null) {
                setVisibility(View.GONE);
            } else {
                setVisibility(VISIBLE);
                setText(cta);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (mEventStatus == null) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else {
            // Reserves one slot for the status attribute; mergeDrawableStates writes it into that
            // free slot of the array.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            // FINAL and CANCELLED map to the final state. PRE_GAME, SCHEDULED, DELAYED and
            // POSTPONED map to pregame, and IN_PROGRESS maps to in-progress.
            if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
                mergeDrawableStates(drawableState, STATE_FINAL);
            } else if (mEventStatus.equals(EventStatus.PRE_GAME) ||
                    mEventStatus.equals(EventStatus.SCHEDULED) ||
                    mEventStatus.equals(EventStatus.DELAYED) ||
                    mEventStatus.equals(EventStatus.POSTPONED)) {
                mergeDrawableStates(drawableState, STATE_PREGAME);
            } else if (mEventStatus.equals(EventStatus.IN_PROGRESS)) {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
            } else {
                // Any other status falls back to the default state.
                return super.onCreateDrawableState(extraSpace);
            }
        }
        return drawableState;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing. Each click builds a new CallToActionClickEvent.
        if (mListener != null) {
            mListener.onCallToActionClick(new CallToActionClickEvent(eventId), v);
        }
    }

    public void setOnCallToActionClickListener(OnCallToActionClickListener onCallToActionClickListener) {
        this.mListener = onCallToActionClickListener;
    }
}
