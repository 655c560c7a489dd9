package com.elvaria.android.gameday.old_core.media.util.filter;

import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.model.media.Media;

/**
 * Media the background audio service plays: audio with an "hls" or "icecast" stream or a URL.
 */
public class AudioServiceFilter implements MediaFilter {

    @Override
    public boolean accept(Media media) {
        return isCompatibleWithDevice(media)
                && (AssetUtils.getStreamByStreamType(media, "hls") != null
                || AssetUtils.getStreamByStreamType(media, "icecast") != null
                || !TextUtils.isEmpty(media.getUrl()));
    }

    @Override
    public boolean isCompatibleWithDevice(Media media) {
        return media != null && "audio".equalsIgnoreCase(media.getType());
    }
}
