package com.elvaria.android.gameday.old_core.media.util;

import com.google.gson.Gson;
import com.elvaria.android.gameday.old_core.media.util.filter.MediaFilter;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.AssetLink;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaState;
import com.elvaria.android.gameday.old_core.model.media.MediaStream;
import com.elvaria.android.gameday.old_core.model.media.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a Media from an assets map whose keys are section names such as LIVE_VIDEO and whose
 * values are lists of entry maps.
 */
public class AssetUtils {
    public static final String                       LIVE_VIDEO_LINK       = "LIVE_VIDEO";
    public static final String                       LIVE_AUDIO_LINK       = "LIVE_AUDIO";
    public static final String                       OD_VIDEO_LINK         = "OD_VIDEO";
    public static final String                       OD_AUDIO_LINK         = "OD_AUDIO";
    public static final String                       EXTERNAL_LINK         = "EXTERNAL_LINK";

    /**
     * Filled lazily by getDefaultMediaFilter whenever it is null.
     */
    protected static MediaFilter                     DEFAULT_MEDIA_FILTER;

    /**
     * Returns the primary media asset. It will return either a live or an OD media,
     * based on the filter.
     * @param assets the assets map
     * @param filter the filter to apply; the default filter is used if null
     *
     * @return the primary media asset of type LiveAudio, LiveVideo, ODAudio or ODVideo
     */
    public static Media getPrimaryMediaAsset(Map<String, Object> assets, MediaFilter filter) {
        return getPrimaryMediaAssetByFilter(assets, filter);
    }

    /**
     * Live media is tried first, then OD. If the filter accepts neither, device compatibility
     * decides: a compatible live media is kept even though rejected, else a compatible OD media,
     * else null.
     */
    public static Media getPrimaryMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
        if (assets == null || assets.size() == 0) {
            return null;
        }
        if (filter == null) {
            filter = getDefaultMediaFilter();
        }

        // May be null, so filter.accept and isCompatibleWithDevice receive null when no live
        // section yields media.
        Media liveMedia = getPrimaryLiveMediaAsset(assets);
        if (!filter.accept(liveMedia)) {
            Media odMedia = getPrimaryODMediaAsset(assets);
            if (filter.accept(odMedia)) {
                liveMedia = odMedia;
            } else {
                if (!filter.isCompatibleWithDevice(liveMedia)) {
                    if (filter.isCompatibleWithDevice(odMedia)) {
                        liveMedia = odMedia;
                    } else {
                        liveMedia = null;
                    }
                }
            }
        }
        return liveMedia;
    }

    /**
     * Unlike getPrimaryMediaAssetByFilter, a null filter gives null here instead of the default
     * filter.
     */
    public static Media getPrimaryLiveMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
        if (assets == null || assets.size() == 0 || filter == null) {
            return null;
        }

        Media liveMedia = getPrimaryLiveMediaAsset(assets);
        if (!filter.accept(liveMedia)) {
            liveMedia = null;
        }
        return liveMedia;
    }

    public static Media getPrimaryODMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
        if (assets == null || assets.size() == 0 || filter == null) {
            return null;
        }

        Media odMedia = getPrimaryODMediaAsset(assets);
        if (!filter.accept(odMedia)) {
            odMedia = null;
        }
        return odMedia;
    }

    /**
     * An empty map is not rejected here; the section lookups return null and filter.accept(null)
     * decides.
     */
    public static Media getPrimaryVideoMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
        if (assets == null) {
            return null;
        }

        Media videoMedia = getPrimaryVideoMediaAsset(assets);
        if (!filter.accept(videoMedia)) {
            videoMedia = null;
        }
        return videoMedia;
    }

    public static Media getPrimaryAudioMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
        if (assets == null) {
            return null;
        }

        Media audioMedia = getPrimaryAudioMediaAsset(assets);
        if (!filter.accept(audioMedia)) {
            audioMedia = null;
        }
        return audioMedia;
    }

    /**
     * Returns the primary OD (OD_VIDEO or OD_AUDIO) media asset
     *
     * @param assets the assets map
     *
     * @return the primary OD media asset
     */
    protected static Media getPrimaryODMediaAsset(Map<String, Object> assets) {
        if (assets == null) {
            return null;
        }

        // OD video wins over OD audio whenever it exists, whatever its state.
        Media result = getPrimaryMediaFromSection(assets, OD_VIDEO_LINK);
        if (result != null) {
            result.setType("video");
            result.setMediaType(MediaType.ODVIDEO);
        } else {
            result = getPrimaryMediaFromSection(assets, OD_AUDIO_LINK);
            if (result != null) {
                result.setType("audio");
                result.setMediaType(MediaType.ODAUDIO);
            }
        }

        return result;
    }

    /**
     * Returns the primary LIVE (LIVE_VIDEO or LIVE_AUDIO) media asset.
     * <p/>
     * FIRST LOGIC: e.g. if we have 1 live video broadcasting and 1 live audio upcoming,
     * we'll show the live video broadcasting as primary.
     *
     * @param assets the assets map
     *
     * @return the primary LIVE media asset
     */
    protected static Media getPrimaryLiveMediaAsset(Map<String, Object> assets) {
        // Priority is broadcasting video, broadcasting audio, unfinished video, unfinished audio,
        // any video, any audio. Example: finished video and upcoming audio gives the audio.
        Media videoMedia = getPrimaryMediaFromSection(assets, LIVE_VIDEO_LINK);
        if (videoMedia != null) {
            videoMedia.setType("video");
            videoMedia.setMediaType(MediaType.LIVEVIDEO);
            if (isBroadcastingMediaAsset(videoMedia)) {
                return videoMedia;
            }
        }
        Media audioMedia = getPrimaryMediaFromSection(assets, LIVE_AUDIO_LINK);
        if (audioMedia != null) {
            audioMedia.setType("audio");
            audioMedia.setMediaType(MediaType.LIVEAUDIO);
            if (isBroadcastingMediaAsset(audioMedia)) {
                return audioMedia;
            }
        }
        //If nothing is broadcasting, and at least one of them is not finished return one
        if (videoMedia != null && !isFinishedMediaAsset(videoMedia)) {
            return videoMedia;
        }
        if (audioMedia != null && !isFinishedMediaAsset(audioMedia)) {
            return audioMedia;
        }
        //If nothing else worked, then we have no media at all or all the media is finished
        if (videoMedia != null) {
            return videoMedia;
        }
        if (audioMedia != null) {
            return audioMedia;
        }
        return null;
    }

    /**
     * Returns the primary audio media asset: the LIVE AUDIO one if active, otherwise the OD AUDIO one
     * @param assets the assets map
     *
     * @return the primary audio media asset
     */
    protected static Media getPrimaryAudioMediaAsset(Map<String, Object> assets) {
        // Active means broadcasting or upcoming. An inactive live audio loses to any OD audio and
        // is returned only when no OD audio exists.
        Media audioMedia = getPrimaryMediaFromSection(assets, LIVE_AUDIO_LINK);
        if (audioMedia != null) {
            audioMedia.setType("audio");
            audioMedia.setMediaType(MediaType.LIVEAUDIO);
            if (isActiveMediaAsset(audioMedia)) {
                return audioMedia;
            }
        }

        Media odAudio = getPrimaryMediaFromSection(assets, OD_AUDIO_LINK);
        if (odAudio != null) {
            odAudio.setType("audio");
            odAudio.setMediaType(MediaType.ODAUDIO);
            return  odAudio;
        }
        return audioMedia;
    }

    /**
     * Returns the primary video media asset: the LIVE VIDEO one if active, otherwise the OD VIDEO one
     * @param assets the assets map
     *
     * @return the primary video media asset
     */
    protected static Media getPrimaryVideoMediaAsset(Map<String, Object> assets) {
        Media videoMedia = getPrimaryMediaFromSection(assets, LIVE_VIDEO_LINK);
        if (videoMedia != null) {
            videoMedia.setType("video");
            videoMedia.setMediaType(MediaType.LIVEVIDEO);
            if (isActiveMediaAsset(videoMedia)) {
                return videoMedia;
            }
        }

        Media odVideo = getPrimaryMediaFromSection(assets, OD_VIDEO_LINK);
        if (odVideo != null) {
            odVideo.setType("video");
            odVideo.setMediaType(MediaType.ODVIDEO);
            return  odVideo;
        }

        return videoMedia;
    }

    /**
     * Returns the primary media asset from certain section, e.g. LIVE_VIDEO
     *
     * @param assets the assets map
     * @param section the section from where we want to get a primary media asset, e.g. LIVE_VIDEO
     *
     * @return the primary media asset
     */
    public static Media getPrimaryMediaFromSection(Map<String, Object> assets, String section) {
        if (assets == null || section == null) {
            return null;
        }

        // The section value must be a List. Each usable entry is a Map holding a mediaAsset map,
        // or a sourceMedia map when mediaAsset is absent.
        Object sectionValue = assets.get(section);
        if (sectionValue == null || !(sectionValue instanceof List<?>)) {
            return null;
        }
        List<?> mediaEntries = (List<?>) sectionValue;
        Media nonBroadcasting = null;
        Map<?, ?> firstMeta = null;
        for (Object entry : mediaEntries) {
            if (entry == null || !(entry instanceof Map<?, ?>)) {
                continue;
            }

            Object mediaAssetObj = ((Map<?, ?>) entry).get("mediaAsset");
            if (mediaAssetObj == null) {
                //if the media asset is not present look for sourceMedia
                mediaAssetObj = ((Map<?, ?>) entry).get("sourceMedia");
            }

            if (mediaAssetObj != null && mediaAssetObj instanceof Map<?, ?>) {
                Map<?, ?> mediaAsset = (Map<?, ?>) mediaAssetObj;
                // The untyped map is turned into Media by a JSON round trip, so a new Media is
                // built on every call and callers may mutate it.
                Gson gson = new Gson();
                String json = gson.toJson(mediaAsset);
                Media result = gson.fromJson(json, Media.class);
                // An empty or missing url is filled from the entry's assetLink.url.
                if ((result.getUrl() == null || result.getUrl().length() == 0) && ((Map<?, ?>) entry).containsKey("assetLink") &&
                        ((Map<?, ?>)((Map<?, ?>) entry).get("assetLink")).containsKey("url")) {
                    //get the URL from the assetLink as a fallback mechanism
                    result.setUrl(String.valueOf(((Map<?, ?>)((Map<?, ?>) entry).get("assetLink")).get("url")));
                }

                // The first broadcasting entry wins at once. Otherwise the first parsed entry is
                // kept.
                if (isBroadcastingMediaAsset(result)) {
                    return result;
                }
                if (nonBroadcasting == null) {
                    nonBroadcasting = result;
                    continue;
                }
            } else {
                // Entries without a media asset map serve only as metadata, and only the first one
                // is kept.
                if (firstMeta == null) {
                    firstMeta = (Map<?, ?>) entry;
                }
            }
        }

        // return the first metadata or the first non broadcasting if we have it
        if (nonBroadcasting == null && firstMeta != null) {
            // Used only when no entry parsed. The placeholder holds just uid, title and shareUrl
            // and has no state. Example: [{assetId:"a1", assetLink:{name:"N", url:"U"}}] gives uid
            // "a1", title "N", shareUrl "U".
            nonBroadcasting = new Media();
            Object uid = firstMeta.get("assetId");
            if (uid != null && !uid.toString().isEmpty()) {
                nonBroadcasting.setUid(uid.toString());
            }
            Map<String, String> assetLink = (Map<String, String>) firstMeta.get("assetLink");
            if (assetLink != null) {
                nonBroadcasting.setTitle(assetLink.get("name"));
                nonBroadcasting.setShareUrl(assetLink.get("url"));
            }
        }

        return nonBroadcasting;
    }

    /**
     * Check if the media asset is broadcasting or upcoming. Useful to clarify if UI needs to show an icon that the media is LIVE
     * @param mediaAsset the Media asset as Object
     *
     * @return TRUE if the media asset is broadcasting or upcoming
     */
    public static boolean isActiveMediaAsset(Object mediaAsset) {
        return (mediaAsset != null && isBroadcastingMediaAsset(mediaAsset)) || isUpcomingMediaAsset(mediaAsset);
    }

    /**
     *
     * @param mediaAsset the Media asset as Object
     * @return TRUE if the media asset is on demand
     */
    public static boolean isOnDemand(Object mediaAsset) {
        if (mediaAsset != null && mediaAsset instanceof Media) {
            final Media media = (Media) mediaAsset;
            return (MediaType.ODAUDIO.equals(media.getMediaType()) || MediaType.ODVIDEO.equals(media.getMediaType()));
        }
        return  false;
    }

    /**
     * Determines if the media asset has state Broadcasting
     * @param mediaAsset the Media asset as Object
     *
     * @return TRUE if the media has mediaState Broadcasting
     */
    @SuppressWarnings({ "rawtypes" })
    public static boolean isBroadcastingMediaAsset(Object mediaAsset) {
        if (mediaAsset == null) {
            return false;
        }

        String mediaState = null;
        // Map input is matched by a case-insensitive string, so its mediaState value must be a
        // String. Media input is matched by enum. Any other type gives false.
        if (mediaAsset instanceof Map) {
            mediaState = (String) ((Map) mediaAsset).get("mediaState");
            return "broadcasting".equalsIgnoreCase(mediaState);
        } else {
            if (mediaAsset instanceof Media) {
                final Media media = (Media) mediaAsset;
                return (media.getMediaState() != null && MediaState.BROADCASTING.equals(media.getMediaState()));
            }
            return false;
        }
    }

    /**
     * Determines if the media asset has state Upcoming
     * @param mediaAsset the Media asset as Object
     *
     * @return TRUE if the media has mediaState Upcoming
     */
    @SuppressWarnings({ "rawtypes" })
    public static boolean isUpcomingMediaAsset(Object mediaAsset) {
        if (mediaAsset == null) {
            return false;
        }

        String mediaState = null;
        if (mediaAsset instanceof Map) {
            mediaState = (String) ((Map) mediaAsset).get("mediaState");
            return "upcoming".equalsIgnoreCase(mediaState);
        } else {
            if (mediaAsset instanceof Media) {
                final Media media = (Media) mediaAsset;
                return (media.getMediaState() != null && MediaState.UPCOMING.equals(media.getMediaState()));
            }
            return false;
        }
    }

    /**
     * Determines if the media asset has state Finished
     * @param mediaAsset the Media asset as Object
     *
     * @return TRUE if the media has mediaState Finished
     */
    @SuppressWarnings("rawtypes")
    public static boolean isFinishedMediaAsset(Object mediaAsset) {
        if (mediaAsset == null) {
            return false;
        }

        String mediaState = null;
        if (mediaAsset instanceof Map) {
            mediaState = (String) ((Map) mediaAsset).get("mediaState");
            return "finished".equalsIgnoreCase(mediaState);
        } else {
            if (mediaAsset instanceof Media) {
                final Media media = (Media) mediaAsset;
                return (media.getMediaState() != null && MediaState.FINISHED.equals(media.getMediaState()));
            }
            return false;
        }
    }

    public static List<AssetLink> getAssetLinks(Map<String, Object> assets) {
        return getAssetLinks(assets, EXTERNAL_LINK);
    }

    @SuppressWarnings("rawtypes")
    public static List<AssetLink> getAssetLinks(Map<String, Object> assets, String attribute) {
        // Returns null when the attribute is missing or not a List, but an empty list for an empty
        // List, so callers must tell the two apart.
        if (attribute == null || assets == null || assets.get(attribute) == null || !List.class.isAssignableFrom(assets.get(attribute).getClass())) {
            return null;
        }

        final List<Object> externals = (List<Object>) assets.get(attribute);
        final List<AssetLink> links = new ArrayList<>();
        if (externals.size() == 0) {
            return links;
        }
        Gson gson = new Gson();
        for (Object ext : externals) {
            if (ext != null && ext instanceof Map) {
                Object linkObj = ((Map) ext).get("assetLink");
                // A missing assetLink serializes to "null", which parses back to null, so such
                // entries are dropped.
                AssetLink link = gson.fromJson(gson.toJson(linkObj), AssetLink.class);
                if (link != null) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    /**
     * Returns the first stream whose mixing format matches case-insensitively, or null.
     */
    public static MediaStream getStreamByStreamType(Media media, String mixFormat) {
        if (media == null || media.getStreams() == null || media.getStreams().size() == 0 || mixFormat == null) {
            return null;
        }
        List<MediaStream> streams = media.getStreams();
        for (MediaStream mediaStream : streams) {
            if (mixFormat.equalsIgnoreCase(mediaStream.getMixingFormat())) {
                return mediaStream;
            }
        }
        return null;
    }

    /**
     * Passing null to setDefaultMediaFilter makes the next call install a new default filter.
     */
    public static MediaFilter getDefaultMediaFilter() {
        if (DEFAULT_MEDIA_FILTER == null) {
            //use the Ooyala video filter as default
            setDefaultMediaFilter(new OoyalaVideoActivityFilter());
        }
        return DEFAULT_MEDIA_FILTER;
    }

    public static void setDefaultMediaFilter(MediaFilter filter) {
        DEFAULT_MEDIA_FILTER = filter;
    }
}
