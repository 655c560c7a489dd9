/*
 * Picks one preferred video or audio media from an event's assets map. Each getPreferred*Media
 * call reads the live and the on-demand section through AssetUtils.getPrimaryMediaFromSection,
 * stamps the matching MediaType on both results, and passes them to getPreferredMedia. Only
 * recognised sources can be chosen: live media from ooyala or livestream, and on-demand media from
 * ooyala that has a non-empty uid.
 */
package com.elvaria.android.gameday.old_core.media.util;

import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.media.util.filter.MediaFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaState;
import com.elvaria.android.gameday.old_core.model.media.MediaType;

import java.util.Map;

public class MediaUtils {
    public static final String                       SOURCE_LIVESTREAM     = "livestream";
    public static final String                       SOURCE_OOYALA         = "ooyala";
    public static final String                       TYPE_LIVE_AUDIO       = "LIVE_AUDIO";
    public static final String                       TYPE_LIVE_VIDEO       = "LIVE_VIDEO";
    public static final String                       TYPE_OD_AUDIO         = "OD_AUDIO";
    public static final String                       TYPE_OD_VIDEO         = "OD_VIDEO";

  public static Media getPreferredVideoMedia(Map<String, Object> assets, MediaFilter filter) {
    Media liveMedia = getPreferredLiveVideo(assets);
    Media odMedia = getPreferredODVideo(assets);
    // The media type is set here from the section that was read, before selection, so whichever
    // object is returned carries its live or on-demand type.
    if (liveMedia != null) {
      liveMedia.setMediaType(MediaType.LIVEVIDEO);
    }
    if (odMedia != null) {
      odMedia.setMediaType(MediaType.ODVIDEO);
    }
    return getPreferredMedia(liveMedia, odMedia, filter);
  }

  public static Media getPreferredAudioMedia(Map<String, Object> assets, MediaFilter filter) {
    Media liveMedia = getPreferredLiveAudio(assets);
    Media odMedia = getPreferredODAudio(assets);
    if (liveMedia != null) {
      liveMedia.setMediaType(MediaType.LIVEAUDIO);
    }
    if (odMedia != null) {
      odMedia.setMediaType(MediaType.ODAUDIO);
    }
    return getPreferredMedia(liveMedia, odMedia, filter);
  }

  public static Media getPreferredLiveVideo(Map<String, Object> assets) {
    return AssetUtils.getPrimaryMediaFromSection(assets, AssetUtils.LIVE_VIDEO_LINK);
  }

  public static Media getPreferredLiveAudio(Map<String, Object> assets) {
    return AssetUtils.getPrimaryMediaFromSection(assets, AssetUtils.LIVE_AUDIO_LINK);
  }

  public static Media getPreferredODVideo(Map<String, Object> assets) {
    return AssetUtils.getPrimaryMediaFromSection(assets, AssetUtils.OD_VIDEO_LINK);
  }

  public static Media getPreferredODAudio(Map<String, Object> assets) {
    return AssetUtils.getPrimaryMediaFromSection(assets, AssetUtils.OD_AUDIO_LINK);
  }

  /**
   * Priority runs: broadcasting live media first, then ooyala on-demand media with a uid, then
   * upcoming live media. For example, an ooyala live media in state upcoming plus an ooyala
   * on-demand media with uid "42" yields the on-demand one. A finished live media with no usable
   * on-demand media yields null.
   */
  public static Media getPreferredMedia(Media liveMedia, Media odMedia, MediaFilter filter) {
    Media preferredMedia = null;
    // Live media from any other source takes the else branch, exactly as if no live media existed.
    if (liveMedia != null && (isOoyalaMedia(liveMedia) || isLiveStreamMedia(liveMedia))) {
      if (MediaState.BROADCASTING.equals(liveMedia.getMediaState())) {
        preferredMedia = liveMedia;
      } else if (odMedia != null && isOoyalaMedia(odMedia) && !TextUtils.isEmpty(odMedia.getUid())) {
        preferredMedia = odMedia;
      } else if (MediaState.UPCOMING.equals(liveMedia.getMediaState())) {
        preferredMedia = liveMedia;
      }
    } else {
      // no live media or it's not ours
      if (odMedia != null && isOoyalaMedia(odMedia)) {
        // On-demand media without a uid is never chosen, in either branch.
        if (!TextUtils.isEmpty(odMedia.getUid())) {
          preferredMedia = odMedia;
        }
      }
    }
    return preferredMedia;
  }

  /**
   * The source comparison ignores case, so "Ooyala" also matches; a null media or a null source
   * gives false.
   */
  public static boolean isOoyalaMedia(Media media) {
    return media != null && SOURCE_OOYALA.equalsIgnoreCase(media.getSource());
  }

  public static boolean isLiveStreamMedia(Media media) {
    return media != null && SOURCE_LIVESTREAM.equalsIgnoreCase(media.getSource());
  }
}
