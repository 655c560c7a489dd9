package com.elvaria.android.gameday.old_core.model.media;

/**
 * One stream of a media asset; mixingFormat is e.g. "hls" or "icecast".
 */
public class MediaStream {

    private String mixingFormat;
    private String url;

    public String getMixingFormat() {
        return mixingFormat;
    }

    public String getUrl() {
        return url;
    }
}
