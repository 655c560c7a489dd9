package com.elvaria.android.gameday.old_core.media.util.filter;

/**
 * The filters an event view can be styled with; the styled int is the ordinal.
 */
public enum MediaFilterType {
    OOYALA_VIDEO_ACTIVITY, AUDIO_SERVICE
}
