/*
 * Runs GameDayAudioService under Robolectric with a stream picked from a sample live media feed,
 * and checks playback state three ways. It reads the binder's getState, the last state-change
 * broadcast, and the foreground notification. play builds and starts the service, then idles the
 * looper. Notification buttons and media keys produce service intents, which are taken from
 * MediaSamples.nextAudioServiceIntent and handed to onStartCommand by hand. Focus loss and phone
 * calls are injected through the AudioManager and TelephonyManager shadows. ShadowMediaPlayer
 * needs media info registered for the stream URL; setUp does this, and one test overrides it with
 * a preparation delay.
 */
package com.elvaria.android.gameday.media;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.media.service.AudioService;
import com.elvaria.android.gameday.old_core.media.util.AssetUtils;
import com.elvaria.android.gameday.old_core.media.util.filter.AudioServiceFilter;
import com.elvaria.android.gameday.old_core.model.media.Media;
import com.elvaria.android.gameday.receivers.GameDayAudioIntentReceiver;
import com.elvaria.android.gameday.services.GameDayAudioService;
import com.elvaria.android.media.service.IAudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDayAudioServiceTest {

    private Application mApp;
    private Media mRadio;
    private String mUrl;
    private GameDayAudioService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The game's radio from the sample live media feed, as the media adapter picks it.
        mRadio = AssetUtils.getPrimaryAudioMediaAssetByFilter(
                MediaSamples.event("m-footbl/media/live.json", "fb-2024-09-14").getAssets(), new AudioServiceFilter());
        // The HLS stream's URL is the one played and registered with the media player shadow.
        mUrl = AssetUtils.getStreamByStreamType(mRadio, "hls").getUrl();
        // The host's part: the stream can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mUrl), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    private void play() {
        // The sport extra is what the notification's tap intent later carries as
        // extra_selected_sport.
        Intent play = new Intent(AudioService.ACTION_PLAY).setClass(mApp, GameDayAudioService.class)
                .putExtra(AudioService.EXTRA_STREAM_URL, mUrl)
                .putExtra(AudioService.EXTRA_STREAM_TITLE, mRadio.getTitle())
                .putExtra(AudioService.EXTRA_STREAM_DESCRIPTION, "Football")
                .putExtra(GameDayAudioService.EXTRA_SELECTED_SPORT, "m-footbl");
        // startId 1 for the first start; later deliveries use 2 and up.
        mService = Robolectric.buildService(GameDayAudioService.class, play).create().startCommand(0, 1).get();
        // Idling lets the prepared callback run, so the state can reach playing.
        shadowOf(getMainLooper()).idle();
    }

    private int state() throws Exception {
        // Binds afresh on each call and asks through the AIDL stub, as a client would; in-process,
        // asInterface returns the local binder.
        return IAudioService.Stub.asInterface(mService.onBind(new Intent())).getState();
    }

    private int lastBroadcastState() {
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        // Scans from the newest broadcast backwards and returns the first state-change's
        // PLAYBACK_STATE; -9 means there is no such broadcast or it lacks the extra.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (AudioService.SERVICE_STATE_CHANGED.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i).getIntExtra(AudioService.PLAYBACK_STATE, -9);
            }
        }
        return -9;
    }

    /** Clicks a button of the foreground notification and hands the service the intent it sent. */
    private void clickNotification(int buttonId) {
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        // The RemoteViews are inflated into a throwaway FrameLayout so their buttons can be
        // clicked.
        View view = notification.contentView.apply(mApp, new FrameLayout(mApp));
        view.findViewById(buttonId).performClick();
        Intent sent = MediaSamples.nextAudioServiceIntent();
        assertNotNull(sent);
        // Delivered by hand, then idled so the resulting state change is in place before the
        // caller checks it.
        mService.onStartCommand(sent, 0, 2);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playReachesPlayingWithNotificationAndBinder() throws Exception {
        play();

        assertEquals(AudioService.STATE_PLAYING, state());
        assertEquals(AudioService.STATE_PLAYING, lastBroadcastState());
        assertFalse(shadowOf(mService).isForegroundStopped());
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        assertEquals(R.drawable.ic_stat, notification.icon);
        View view = notification.contentView.apply(mApp, new FrameLayout(mApp));
        assertEquals(mRadio.getTitle(), ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.playpause_button).getVisibility());
        IAudioService binder = IAudioService.Stub.asInterface(mService.onBind(new Intent()));
        assertEquals(mUrl, binder.getStreamUrl());
        // Tapping the notification opens the audio section of the sport that plays.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("m-footbl", tap.getStringExtra("extra_selected_sport"));
        assertEquals("audio", tap.getStringExtra("extra_selected_section"));
    }

    @Test
    public void notificationButtonsPauseResumeAndStop() throws Exception {
        play();

        // The same toggle button pauses and then resumes.
        clickNotification(R.id.playpause_button);
        assertEquals(AudioService.STATE_PAUSED, state());
        assertEquals(AudioService.STATE_PAUSED, lastBroadcastState());

        clickNotification(R.id.playpause_button);
        assertEquals(AudioService.STATE_PLAYING, state());

        clickNotification(R.id.cancel_button);
        assertEquals(AudioService.STATE_STOPPED, lastBroadcastState());
        // Cancel ends both the service and its foreground status.
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertTrue(shadowOf(mService).isForegroundStopped());
    }

    @Test
    public void mediaButtonsPauseResumeAndStop() throws Exception {
        play();
        GameDayAudioIntentReceiver receiver = new GameDayAudioIntentReceiver();

        // Parallel arrays: key i must lead to state i; HEADSETHOOK follows PLAY here, so it
        // pauses.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_HEADSETHOOK,
                KeyEvent.KEYCODE_MEDIA_STOP};
        int[] states = {AudioService.STATE_PAUSED, AudioService.STATE_PLAYING, AudioService.STATE_PAUSED,
                AudioService.STATE_STOPPED};
        for (int i = 0; i < keys.length; i++) {
            receiver.onReceive(mApp, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
            Intent sent = MediaSamples.nextAudioServiceIntent();
            // startId i + 2 keeps the ids distinct after play's 1.
            mService.onStartCommand(sent, 0, i + 2);
            shadowOf(getMainLooper()).idle();
            // The message names the key of the failing step.
            assertEquals("key " + keys[i], states[i], lastBroadcastState());
        }

        // A key release and unplugged headphones: the release starts nothing, the unplug pauses.
        receiver.onReceive(mApp, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)));
        // A key release sends no intent, so only key downs are acted on.
        assertNull(MediaSamples.nextAudioServiceIntent());
        receiver.onReceive(mApp, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Audio becoming noisy maps to a pause action.
        assertEquals(AudioService.ACTION_PAUSE, MediaSamples.nextAudioServiceIntent().getAction());
    }

    @Test
    public void focusLossAndCallsPause() throws Exception {
        play();
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A can-duck loss leaves the stream playing, while a full loss pauses it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(AudioService.STATE_PLAYING, state());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(AudioService.STATE_PAUSED, state());

        clickNotification(R.id.playpause_button);
        assertEquals(AudioService.STATE_PLAYING, state());
        // The pause is observed with no idling, so the call state reaches the service at once.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(AudioService.STATE_PAUSED, state());
    }

    @Test
    public void callWhileTheStreamPreparesKeepsItFromStarting() throws Exception {
        // the stream takes a second to prepare; the phone rings before that
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mUrl), new ShadowMediaPlayer.MediaInfo(600000, 1000));
        play();
        assertEquals(AudioService.STATE_PREPARING, state());
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Two seconds pass the one-second preparation; once prepared, the stream must stay paused
        // instead of starting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AudioService.STATE_PAUSED, state());
    }
}
