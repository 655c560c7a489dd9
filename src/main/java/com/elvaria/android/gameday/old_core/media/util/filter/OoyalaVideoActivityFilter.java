package com.elvaria.android.gameday.old_core.media.util.filter;

import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.media.util.MediaUtils;
import com.elvaria.android.gameday.old_core.model.media.Media;

/**
 * Media the video activity plays: Ooyala assets by their embed code (uid), live streams by URL.
 */
public class OoyalaVideoActivityFilter implements MediaFilter {

    @Override
    public boolean accept(Media media) {
        if (!isCompatibleWithDevice(media)) {
            return false;
        }
        return MediaUtils.isOoyalaMedia(media) ? !TextUtils.isEmpty(media.getUid()) : !TextUtils.isEmpty(media.getUrl());
    }

    @Override
    public boolean isCompatibleWithDevice(Media media) {
        return MediaUtils.isOoyalaMedia(media) || MediaUtils.isLiveStreamMedia(media);
    }
}
