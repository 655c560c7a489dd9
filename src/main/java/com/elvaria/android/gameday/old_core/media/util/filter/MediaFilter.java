package com.elvaria.android.gameday.old_core.media.util.filter;

import com.elvaria.android.gameday.old_core.model.media.Media;

/**
 * Decides which media a player can take. Both methods accept null and return false for it.
 */
public interface MediaFilter {
    /**
     * True when the player can play this media as it is.
     */
    boolean accept(Media media);

    /**
     * True when the player handles this kind of media at all, even if this one cannot be played.
     */
    boolean isCompatibleWithDevice(Media media);
}
