/*
 * Pins down the media-selection rules that the old core applies to an event's assets map: which
 * entry of a section is primary, how a finished live asset gives way to an on-demand one, how
 * mediaState strings are read, and which media each playback filter accepts. Assets come either
 * from a sample feed that MediaSamples parses or from inline JSON that Gson turns into a raw Map
 * or a Media. The tests share no state. The Robolectric runner only supplies the Android classes
 * the utilities touch.
 */
package com.elvaria.android.gameday.media;

import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.MediaUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.AudioServiceFilter;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.old_core.model.media.MediaType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    /** An event's assets map, written in the feeds' JSON with ' for ". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> assets(String json) {
        // Gson with Map.class yields nested maps and lists, the same shape Event.getAssets() hands
        // to AssetUtils. Swapping ' for " lets the JSON sit in Java strings unescaped, so no
        // fixture value may contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), Map.class);
    }

    private static Media media(String json) {
        // The same quote swap, but bound straight to the Media model, for rules that take a Media
        // rather than a raw map.
        return new Gson().fromJson(json.replace('\'', '"'), Media.class);
    }

    @Test
    public void primaryMediaByStateSectionAndFilter() throws Exception {
        // The football live feed's game; MediaSamples.event fails the test with an AssertionError
        // if the id is absent.
        Map<String, Object> game = MediaSamples.event("m-footbl/media/live.json", "fb-2024-09-14").getAssets();
        // Broadcasting video comes before broadcasting audio; the audio service takes the audio.
        Media video = AssetUtils.getPrimaryMediaAssetByFilter(game, null);
        assertEquals("live-fb-0914-video", video.getUid());
        assertEquals(MediaType.LIVEVIDEO, video.getMediaType());
        Media radio = AssetUtils.getPrimaryAudioMediaAssetByFilter(game, new AudioServiceFilter());
        assertEquals("live-fb-0914-radio", radio.getUid());
        assertEquals(MediaType.LIVEAUDIO, radio.getMediaType());
        // The radio's stream list is searched by type; the HLS entry's URL ends in the fixture's
        // radio playlist name.
        assertTrue(AssetUtils.getStreamByStreamType(radio, "HLS").getUrl().endsWith("fb-0914-radio.m3u8"));
        // A type the media has no stream for gives null rather than an exception, so callers must
        // check before reading the URL.
        assertNull(AssetUtils.getStreamByStreamType(radio, "icecast"));

        // A finished live audio gives way to the on-demand one; a finished live video with none stays.
        Map<String, Object> over = assets("{'LIVE_AUDIO':[{'mediaAsset':{'uid':'l','mediaState':'FINISHED','url':'u'}}],"
                + "'OD_AUDIO':[{'mediaAsset':{'uid':'od','url':'u'}}],'LIVE_VIDEO':[{'mediaAsset':{'uid':'v','mediaState':'finished'}}]}");
        // The live audio is FINISHED and the OD_AUDIO section has an entry, so the on-demand asset
        // is returned in its place.
        Media od = AssetUtils.getPrimaryAudioMediaAssetByFilter(over, new AudioServiceFilter());
        assertEquals("od", od.getUid());
        // The on-demand asset has no mediaState at all, yet counts as on demand because it came
        // from OD_AUDIO.
        assertTrue(AssetUtils.isOnDemand(od));
        // This filter accepts any non-null Media, so the choice rests on state alone. The live
        // video is finished (lower-case 'finished'), but with no on-demand video to fall back to
        // it is still returned, not null.
        assertEquals("v", AssetUtils.getPrimaryVideoMediaAssetByFilter(over, new AudioServiceFilter() {
            @Override
            public boolean accept(Media media) {
                return media != null;
            }
        }).getUid());

        // In one section the first broadcasting entry wins; sourceMedia stands in for a missing mediaAsset,
        // assetLink's url for a missing url; an entry with only metadata gives a placeholder.
        Map<String, Object> section = assets("{'LIVE_VIDEO':[{'mediaAsset':{'uid':'a','mediaState':'UPCOMING'}},"
                + "{'sourceMedia':{'uid':'b','mediaState':'BROADCASTING'},'assetLink':{'url':'http://x/b.m3u8'}}],"
                + "'LIVE_AUDIO':[{'assetId':'c','assetLink':{'name':'Radio','url':'http://x/c'}}]}");
        // 'a' is listed first but only UPCOMING, so BROADCASTING 'b' wins. Its uid comes from
        // sourceMedia and its url from assetLink, because it has no mediaAsset.
        Media b = AssetUtils.getPrimaryMediaFromSection(section, AssetUtils.LIVE_VIDEO_LINK);
        assertEquals("b", b.getUid());
        assertEquals("http://x/b.m3u8", b.getUrl());
        // The entry has only assetId and assetLink, so the placeholder takes its uid from assetId
        // and its title from assetLink's name.
        Media placeholder = AssetUtils.getPrimaryMediaFromSection(section, AssetUtils.LIVE_AUDIO_LINK);
        assertEquals("c", placeholder.getUid());
        assertEquals("Radio", placeholder.getTitle());
    }

    @Test
    public void mediaStatePerAsset() {
        // The state checks take either a raw map or a Media, and 'Broadcasting' in mixed case
        // still matches.
        Map<String, Object> raw = assets("{'mediaState':'Broadcasting'}");
        assertTrue(AssetUtils.isBroadcastingMediaAsset(raw));
        assertTrue(AssetUtils.isActiveMediaAsset(raw));
        assertFalse(AssetUtils.isUpcomingMediaAsset(raw));

        Media upcoming = media("{'mediaState':'upcoming'}");
        assertTrue(AssetUtils.isUpcomingMediaAsset(upcoming));
        // Active covers both upcoming and broadcasting; only FINISHED or a missing state is
        // inactive.
        assertTrue(AssetUtils.isActiveMediaAsset(upcoming));
        assertFalse(AssetUtils.isBroadcastingMediaAsset(upcoming));

        Media finished = media("{'mediaState':'FINISHED'}");
        assertTrue(AssetUtils.isFinishedMediaAsset(finished));
        assertFalse(AssetUtils.isActiveMediaAsset(finished));
        assertFalse(AssetUtils.isActiveMediaAsset(media("{}")));
        // A finished live asset is not on demand either, so "on demand" is not simply "not
        // active".
        assertFalse(AssetUtils.isOnDemand(finished));
    }

    @Test
    public void streamChoiceBySourceAndFilter() {
        // Five fixtures spanning the source (livestream, Ooyala in either case, unknown) and the
        // state (broadcasting, upcoming, finished, none), used as the live and on-demand arguments
        // below.
        Media liveOn = media("{'source':'livestream','mediaState':'BROADCASTING','url':'http://x/l.m3u8'}");
        Media liveSoon = media("{'source':'Ooyala','mediaState':'UPCOMING','uid':'u'}");
        Media liveOver = media("{'source':'livestream','mediaState':'FINISHED'}");
        Media odOoyala = media("{'source':'ooyala','uid':'od'}");
        Media other = media("{'source':'elsewhere','mediaState':'BROADCASTING','uid':'o','url':'http://x/o'}");

        // A broadcasting live stream beats the on-demand alternative.
        assertEquals(liveOn, MediaUtils.getPreferredMedia(liveOn, odOoyala, null));
        // An upcoming live item gives way to on-demand media when there is some.
        assertEquals(odOoyala, MediaUtils.getPreferredMedia(liveSoon, odOoyala, null));
        // With no on-demand item, the upcoming live one is still offered.
        assertEquals(liveSoon, MediaUtils.getPreferredMedia(liveSoon, null, null));
        // Finished live media with nothing else gives null, so callers must handle having nothing
        // to play.
        assertNull(MediaUtils.getPreferredMedia(liveOver, null, null));
        // A broadcasting item from an unrecognised source loses to the Ooyala on-demand item, even
        // though it has a URL.
        assertEquals(odOoyala, MediaUtils.getPreferredMedia(other, odOoyala, null));
        // The unknown-source live item is not used, and neither is an Ooyala on-demand item
        // without a uid, so the result is null.
        assertNull(MediaUtils.getPreferredMedia(other, media("{'source':'ooyala'}"), null));

        // The video activity plays Ooyala media by embed code and live streams by URL.
        OoyalaVideoActivityFilter video = new OoyalaVideoActivityFilter();
        // liveOn is accepted for its livestream URL and odOoyala for its uid.
        assertTrue(video.accept(liveOn) && video.accept(odOoyala));
        // Rejected: a finished livestream with no URL, a source the activity does not play, and
        // null.
        assertFalse(video.accept(liveOver) || video.accept(other) || video.accept(null));
        // The audio service plays audio that has an HLS or icecast stream or a URL.
        AudioServiceFilter audio = new AudioServiceFilter();
        // An audio item qualifies through an icecast stream even without a top-level url.
        assertTrue(audio.accept(media("{'type':'audio','streams':[{'mixingFormat':'icecast','url':'http://x/i'}]}")));
        assertTrue(audio.accept(media("{'type':'audio','url':'http://x/a'}")));
        // Audio with neither streams nor url is refused, and liveOn is refused despite its URL
        // because it has no audio type.
        assertFalse(audio.accept(media("{'type':'audio'}")) || audio.accept(liveOn));
    }
}
