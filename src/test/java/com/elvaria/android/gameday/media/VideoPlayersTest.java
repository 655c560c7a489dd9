/*
 * Checks the video players the media code launches: OoyalaVideoActivity given an embed code, a
 * subclass that authorises with a token, the two ways a plain stream URL reaches a VideoView, and
 * SLStreamSelector's fallback when no HLS stream exists. Each activity is built from the intent
 * its static factory returns, so the tests also cover the extras those factories set.
 */
package com.elvaria.android.gameday.media;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.media.livestream.LiveStreamPlayerActivity;
import com.elvaria.android.gameday.old_core.media.ooyala.OoyalaVideoActivity;
import com.elvaria.android.gameday.old_core.media.ooyala.SLStreamSelector;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.ooyala.android.EmbedTokenGeneratorCallback;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.item.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void ooyalaVideoActivityPlaysTheEmbedCodeAndKeepsItOnRotation() {
        Intent intent = OoyalaVideoActivity.getIntent(mApp, OoyalaVideoActivity.class, "od-fb-highlights",
                "nfu-pcode", "http://www.example.org", "nfu-adset", false);
        ActivityController<OoyalaVideoActivity> controller = Robolectric.buildActivity(OoyalaVideoActivity.class, intent).setup();
        OoyalaVideoActivity activity = controller.get();

        assertEquals("nfu-pcode", activity.getPCode());
        assertEquals("http://www.example.org", activity.getDomain());
        assertEquals("nfu-adset", activity.getAdSetCode());
        OoyalaPlayerLayout layout = (OoyalaPlayerLayout) activity.findViewById(R.id.player);
        // The player layout's first child is read as text, giving the embed code and then the
        // player's state.
        assertEquals("Video od-fb-highlights\nPLAYING", ((TextView) layout.getChildAt(0)).getText().toString());

        // recreate() destroys the activity and builds a new one from its saved state; the embed
        // code must survive, and the new instance must not finish itself.
        activity = controller.recreate().get();
        assertFalse(activity.isFinishing());
        assertEquals("od-fb-highlights", activity.getAssetId());
    }

    /** Secure playback as a subclass sets it up: it gets a token, then starts the player. */
    public static class SecureVideoActivity extends OoyalaVideoActivity {
        /**
         * Each token handed back to the player, recorded as the embed-code list followed by the
         * token.
         */
        final List<String> mSupplied = new ArrayList<>();

        @Override
        protected void authorizeApplication() {
            // The token is set before initializePlayer, so it already exists when the player asks
            // getTokenForEmbedCodes for it.
            setOoyalaPlayerToken("nfu-token");
            initializePlayer();
        }

        @Override
        public void getTokenForEmbedCodes(final List<String> embedCodes, final EmbedTokenGeneratorCallback callback) {
            // Wraps the player's callback to record the token, then forwards it unchanged so
            // playback continues.
            super.getTokenForEmbedCodes(embedCodes, token -> {
                mSupplied.add(embedCodes + " " + token);
                callback.setEmbedToken(token);
            });
        }
    }

    @Test
    public void securePlaybackSuppliesTheTokenToThePlayer() {
        Intent intent = OoyalaVideoActivity.getIntent(mApp, SecureVideoActivity.class, "od-fb-highlights",
                "nfu-pcode", "http://www.example.org", null, true);
        SecureVideoActivity activity = Robolectric.buildActivity(SecureVideoActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // The list's toString gives "[od-fb-highlights]"; a single entry shows the token was
        // requested once, for that one embed code.
        assertEquals(Arrays.asList("[od-fb-highlights] nfu-token"), activity.mSupplied);
    }

    @Test
    public void streamUrlsPlayInTheStandardPlayer() throws Exception {
        Media media = AssetUtils.getPrimaryVideoMediaAssetByFilter(
                MediaSamples.event("m-footbl/media/live.json", "fb-2024-09-14").getAssets(), new OoyalaVideoActivityFilter());
        // The stream type is given in lower case here; the primary video must carry an hls stream.
        String url = AssetUtils.getStreamByStreamType(media, "hls").getUrl();
        // As the media tab starts it for a live stream, and for a stream URL without an embed code.
        Intent live = new Intent(mApp, LiveStreamPlayerActivity.class).setData(Uri.parse(url));
        // The factory for a stream URL that has no embed code.
        Intent standard = OoyalaVideoActivity.getStandardIntent(mApp, OoyalaVideoActivity.class, url, false);
        // LiveStreamPlayerActivity is itself an OoyalaVideoActivity, so one loop checks both. Each
        // must hand the same URL to the VideoView and leave it started.
        for (OoyalaVideoActivity activity : Arrays.asList(
                Robolectric.buildActivity(LiveStreamPlayerActivity.class, live).setup().get(),
                Robolectric.buildActivity(OoyalaVideoActivity.class, standard).setup().get())) {
            VideoView video = (VideoView) activity.findViewById(R.id.player);
            assertEquals(url, shadowOf(video).getVideoURIString());
            assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        }
    }

    @Test
    public void streamSelectorTakesTheFirstStreamWhenNoneIsHls() {
        Stream mp4 = new Stream("http://cdn.mediahost.example/a.mp4", "mp4");
        Stream icecast = new Stream("http://cdn.mediahost.example/a.mp3", "icecast");
        // LinkedHashSet keeps insertion order, so "first" is mp4. Neither stream is HLS, so the
        // selector falls back to that first stream.
        assertEquals(mp4, new SLStreamSelector().bestStream(new LinkedHashSet<>(Arrays.asList(mp4, icecast)), false));
    }
}
