package com.elvaria.android.gameday.old_core.model.media;

/**
 * Kind of a media item. The order is fixed: layouts pass the ordinal as the mediaType attribute.
 */
public enum MediaType {
    ODVIDEO,
    LIVEVIDEO,
    ODAUDIO,
    LIVEAUDIO,
    DEPRECATEDVIDEO,
    DEPRECATEDAUDIO,
    VIDEOOBJECT,
    AUDIOOBJECT
}
