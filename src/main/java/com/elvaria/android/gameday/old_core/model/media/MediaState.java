package com.elvaria.android.gameday.old_core.model.media;

import com.google.gson.annotations.SerializedName;

/**
 * Broadcast state of a media asset. Feeds send the names in upper or lower case.
 */
public enum MediaState {
    @SerializedName(value = "UPCOMING", alternate = {"upcoming", "Upcoming"})
    UPCOMING,
    @SerializedName(value = "BROADCASTING", alternate = {"broadcasting", "Broadcasting"})
    BROADCASTING,
    @SerializedName(value = "FINISHED", alternate = {"finished", "Finished"})
    FINISHED,
    @SerializedName(value = "UNKNOWN", alternate = {"unknown", "Unknown"})
    UNKNOWN
}
