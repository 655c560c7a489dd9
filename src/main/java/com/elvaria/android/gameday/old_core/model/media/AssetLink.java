package com.elvaria.android.gameday.old_core.model.media;

/**
 * A named link of an event's assets (an "assetLink" map: name and url).
 */
public class AssetLink {

    private String name;
    private String url;
}
