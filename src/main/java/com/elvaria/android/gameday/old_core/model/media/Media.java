package com.elvaria.android.gameday.old_core.model.media;

import java.util.List;

/**
 * An audio or video asset: the "mediaAsset" (or "sourceMedia") map of an event's assets, or an
 * item of a media list. type is "audio" or "video"; source is e.g. "ooyala" or "livestream"; date
 * is a UTC string.
 */
public class Media {

    private String uid;
    private String title;
    private String type;
    private MediaType mediaType;
    private MediaState mediaState;
    private String status;
    private String date;
    private String thumbnail;
    private String source;
    private String url;
    private String shareUrl;
    private List<MediaStream> streams;

    public Media() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * UNKNOWN when the feed gives no state.
     */
    public MediaState getMediaState() {
        return mediaState != null ? mediaState : MediaState.UNKNOWN;
    }

    /**
     * e.g. "paused" while a broadcast is interrupted.
     */
    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<MediaStream> getStreams() {
        return streams;
    }
}
