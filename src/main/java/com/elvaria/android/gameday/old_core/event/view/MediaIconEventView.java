/*
 * Shows an icon for one media type of an event and tags it with a drawable state for that media's
 * state. The constructor reads the media type and filter type from style attributes and builds the
 * filter once. update looks up the primary asset of that type through the filter, stores its state
 * in mMediaState, refreshes the drawable state and then decides visibility. The view stays gone
 * when no media type is configured, the event has no assets, or no matching media is found.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.event.wrapper.EventWrapper;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.AudioServiceFilter;
import com.elvaria.android.gameday.old_core.media.util.filter.MediaFilter;
import com.elvaria.android.gameday.old_core.media.util.filter.MediaFilterType;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaState;
import com.elvaria.android.gameday.old_core.model.media.MediaType;

import java.util.Map;

/**
 * EventObject view that represents the type of media available for a given event
 */
public class MediaIconEventView extends ImageView implements EventView {

    /**
     * One of these is merged into the drawable state to match mMediaState.
     */
    protected static final int[] STATE_UNKNOWN = new int[]{R.attr.state_unknown};
    protected static final int[] STATE_UPCOMING = new int[]{R.attr.state_upcoming};
    protected static final int[] STATE_BROADCASTING = new int[]{R.attr.state_broadcasting};
    protected static final int[] STATE_FINISHED = new int[]{R.attr.state_finished};

    /* State representation of the media */
    protected MediaState mMediaState;
    /* The type of media */
    protected MediaType mMediaType;
    /* MediaFilterType chosen for the Media filter */
    protected MediaFilterType mMediaFilterType;
    /* MediaFilter to be used on this view */
    protected MediaFilter mMediaFilter;


    public MediaIconEventView(final Context context) {
        this(context, null);
    }

    public MediaIconEventView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.evMediaIconEventViewStyle);
    }

    public MediaIconEventView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.MediaIconEventViewStyle,
                defStyle, 0);

        // Both attributes hold enum ordinals; -1 means the attribute is unset.
        int mediaType = a.getInt(R.styleable.MediaIconEventViewStyle_mediaType, -1);
        int filterType = a.getInt(R.styleable.MediaIconEventViewStyle_mediaFilterType, -1);

        // An out-of-range ordinal throws inside values()[...] and is swallowed, leaving the field
        // null. Because the media type is read first, a bad media type also skips reading the
        // filter type, which then takes the default below. A null media type keeps the view gone
        // on every update.
        try {
            if (mediaType != -1) {
                mMediaType = MediaType.values()[mediaType];
            }

            if (filterType != -1) {
                mMediaFilterType = MediaFilterType.values()[filterType];
            }
        } catch (Exception e) {
        }

        // A missing or invalid filter attribute falls back to this type, so createMediaFilter
        // below always receives a non-null type from the constructor.
        if (mMediaFilterType == null) {
            mMediaFilterType = MediaFilterType.OOYALA_VIDEO_ACTIVITY;
        }

        // Built once here; changing mMediaFilterType later has no effect unless createMediaFilter
        // is called again.
        mMediaFilter = createMediaFilter();

        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hidden up front so that every path that finds no usable media leaves the icon gone.
        setVisibility(GONE);

        if (eventWrapper != null) {
            final Media mediaToUse = getMediaToUse(eventWrapper);

            if (mediaToUse != null) {
                mMediaState = mediaToUse.getMediaState();
                // The new state is applied even when the icon then stays hidden, for example
                // finished media under a filter; invalidate redraws with the state drawable picked
                // by onCreateDrawableState.
                refreshDrawableState();
                invalidate();

                // Without a filter the icon is always shown; otherwise only for accepted live or upcoming media
                if (mMediaFilter == null || (mMediaFilter.accept(mediaToUse)
                        && (MediaState.BROADCASTING.equals(mMediaState) ||
                            MediaState.UPCOMING.equals(mMediaState)))
                ) {
                    setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Each case asks AssetUtils for the primary asset that passes mMediaFilter. The on-demand and
     * live lookups are shared by video and audio, so the result's own type is compared with
     * mMediaType and discarded on a mismatch: an ODVIDEO view whose primary on-demand asset is
     * audio gets null. The DEPRECATEDVIDEO and DEPRECATEDAUDIO cases use their own lookups and
     * skip this check.
     */
    protected Media getMediaToUse(EventWrapper eventWrapper) {
        Media mediaToUse = null;

        if (this.mMediaType != null && eventWrapper != null && eventWrapper.getEvent() != null) {
            final Map<String, Object> assets = eventWrapper.getEvent().getAssets();

            if (assets != null) {
                switch (this.mMediaType) {
                    case ODVIDEO:
                        mediaToUse = AssetUtils.getPrimaryODMediaAssetByFilter(assets, mMediaFilter);
                        if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
                            mediaToUse = null;
                        }
                        break;

                    case LIVEVIDEO:
                        mediaToUse = AssetUtils.getPrimaryLiveMediaAssetByFilter(assets, mMediaFilter);
                        if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
                            mediaToUse = null;
                        }
                        break;

                    case ODAUDIO:
                        mediaToUse = AssetUtils.getPrimaryODMediaAssetByFilter(assets, mMediaFilter);
                        if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
                            mediaToUse = null;
                        }
                        break;

                    case LIVEAUDIO:
                        mediaToUse = AssetUtils.getPrimaryLiveMediaAssetByFilter(assets, mMediaFilter);
                        if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
                            mediaToUse = null;
                        }
                        break;

                    case DEPRECATEDVIDEO:
                        mediaToUse = AssetUtils.getPrimaryVideoMediaAssetByFilter(assets, mMediaFilter);
                        break;
                        
                    case DEPRECATEDAUDIO:
                        mediaToUse = AssetUtils.getPrimaryAudioMediaAssetByFilter(assets, mMediaFilter);
                        break;
                }
            }
        }

        return mediaToUse;
    }

    /**
     * Maps the configured filter type to a filter instance; a type with no matching branch yields
     * null, and the same filter is passed to the AssetUtils lookups in getMediaToUse.
     */
    public MediaFilter createMediaFilter() {
        MediaFilter mediaFilter = null;

        if (mMediaFilterType == null) {
            return null;
        }

        if (MediaFilterType.OOYALA_VIDEO_ACTIVITY.equals(mMediaFilterType)) {
            mediaFilter = new OoyalaVideoActivityFilter();

        } else if (MediaFilterType.AUDIO_SERVICE.equals(mMediaFilterType)) {
            mediaFilter = new AudioServiceFilter();
        }

        return mediaFilter;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot is always reserved. When mMediaState is null or matches none of the four
        // states, that slot stays unused.
        int moreEntries = 1;
        int[] drawableState = super.onCreateDrawableState(extraSpace + moreEntries);

        if (MediaState.UPCOMING.equals(mMediaState)) {
            mergeDrawableStates(drawableState, STATE_UPCOMING);
        } else if (MediaState.BROADCASTING.equals(mMediaState)) {
            mergeDrawableStates(drawableState, STATE_BROADCASTING);
        } else if (MediaState.FINISHED.equals(mMediaState)) {
            mergeDrawableStates(drawableState, STATE_FINISHED);
        } else if (MediaState.UNKNOWN.equals(mMediaState)) {
            mergeDrawableStates(drawableState, STATE_UNKNOWN);
        }

        return drawableState;
    }
}
