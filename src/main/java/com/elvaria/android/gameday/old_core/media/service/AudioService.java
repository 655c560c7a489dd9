/*
 * Plays one audio stream at a time in an abstract foreground service, controlled by intents, the
 * IAudioService binder, phone calls and audio-focus callbacks. An intent reaches onHandleIntent,
 * which stores the stream details and calls prepare; prepare resets the MediaPlayer and starts
 * prepareAsync, and onPrepared marks the player prepared and calls startPlaying, which calls play.
 * Every state change goes through setState, which broadcasts the new state, refreshes the
 * lock-screen RemoteControlClient and starts or stops a one-second listening timer. Subclasses
 * supply the status bar icon, the notification tap intent and the media button receiver component,
 * and may override the tracking and progress hooks.
 */
package com.elvaria.android.gameday.old_core.media.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;
import com.ooyala.android.item.Stream;
import com.ooyala.android.ui.OoyalaPlayerLayoutController;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.media.ooyala.SLStreamSelector;
import com.elvaria.android.gameday.old_core.networking.volley.SLVolley;
import com.elvaria.android.media.service.IAudioService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

@SuppressLint("NewApi")
public abstract class AudioService extends Service implements
        OnCompletionListener, OnPreparedListener, OnErrorListener, OnInfoListener,
        AudioFocusable{

    String TAG = AudioService.class.getSimpleName();

    /**
     * Boolean intent extra read by ACTION_PAUSE and ACTION_TOGGLE_PLAYPAUSE; when true, pause
     * keeps audio focus instead of abandoning it.
     */
    public static final String EXTRA_KEEP_AUDIO_FOCUS = "extra_keep_audio_focus";
    /**
     * Message code for the listening timer; at most one such message is pending, because the
     * handler re-posts exactly one per tick.
     */
    private static final int MESSAGE_UPDATE_TIME_LISTENED = 99;
    // The tag we put on all log messages.
    private static final String TAG_ELVARIA = "ElvaRia AudioService";

    /**
     * Volume for both channels while another app holds focus with ducking allowed; focusGained
     * restores 1.0 only if the state is still STATE_PLAYING.
     */
    public static final float DUCK_VOLUME = 0.1f;

    /**
     * Set to true on the notification button intents and passed to the track hooks, so analytics
     * can tell where a command came from.
     */
    protected static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    protected static final String EXTRA_FROM_LOCK_SCREEN = "extra_from_lockscreen";

    /**
     * Int extra on the SERVICE_STATE_CHANGED broadcast, carrying the new mState.
     */
    public static final String PLAYBACK_STATE = "playback_state";

    /**
     * Values of mState. STATE_ERROR is reached from onError and handleConnectionError;
     * STATE_BUFFERING is set and left only by onInfo.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_BUFFERING = 4;

    /**
     * Extras read by ACTION_PLAY. The matching fields are cleared first, so a missing extra leaves
     * its field null rather than keeping the previous stream's value.
     */
    public static final String EXTRA_STREAM_TITLE = "extra_stream_title";
    public static final String EXTRA_STREAM_DESCRIPTION = "extra_stream_description";
    public static final String EXTRA_STREAM_IMAGE_URL = "extra_stream_image_url";
    public static final String EXTRA_OOYALA_PCODE = "extra_ooyala_pcode";
    public static final String EXTRA_OOYALA_DOMAIN = "extra_ooyala_domain";
    /**
     * Same key string as EXTRA_STREAM_TOKEN, so both names read the same extra.
     */
    public static final String EXTRA_OOYALA_UID = "extra_stream_token";
    public static final String EXTRA_STREAM_TOKEN = "extra_stream_token";

    /**
     * Actions handled by onHandleIntent; any other action only refreshes the remote control
     * client.
     */
    public static final String ACTION_PLAY = "AudioService.PLAY";
    public static final String ACTION_PAUSE = "AudioService.PAUSE";
    public static final String ACTION_STOP = "AudioService.STOP";
    public static final String ACTION_RESUME = "AudioService.RESUME";
    public static final String ACTION_TOGGLE_PLAYPAUSE = "AudioService.TOGGLE_PLAYPAUSE";
    /**
     * When present on ACTION_PLAY, this URL is played directly and the Ooyala token path is
     * skipped.
     */
    public static final String EXTRA_STREAM_URL = "extra_stream_url";
    /**
     * Broadcast action sent by notifyChange on each real state change.
     */
    public static final String SERVICE_STATE_CHANGED = "AudioService.STATE_CHANGED";


    // our media player
    protected MediaPlayer mMediaPlayer;

    // our Ooyala player
    private OoyalaPlayer mPlayer;
    /**
     * The Ooyala player, its layout and controller are created only in the token branch of
     * ACTION_PLAY.
     */
    private OoyalaPlayerLayout mLayout;
    private OoyalaPlayerLayoutController mController;
    private String ooyalaUid;

    // Handles requesting and abandoning audio focus
    protected AudioFocusHelper mFocusHelper;

    /**
     * Null if getSystemService threw in initializeNotification.
     */
    protected NotificationManager mNotificationManager;

    /**
     * Null if lookup failed or after onDestroy; every user checks for null before registering or
     * unregistering.
     */
    protected AudioManager mAudioManager;

    /**
     * Media button receiver from the subclass; registered with the AudioManager and used as the
     * target of the remote control client's broadcast intent.
     */
    private ComponentName mMediaButtonReceiverComponent;

    /**
     * If this lookup throws, no call-state listener is installed.
     */
    protected TelephonyManager mTelephonyManager;

    // Details of the stream being played
    protected String mStreamUrl = null;
    protected String mStreamTitle = null;
    protected String mStreamDescription = null;
    protected String mStreamImageUrl = null;
    protected String mStreamToken = null;
    protected String mPcode = null;
    protected String mDomain = null;

    // The current position of our media player, this allows us to have a position where play should restart from
    protected int currentPosition;

    // The current state of our media player
    protected int mState;

    // Has media player been loaded
    protected boolean mIsPrepared = false;

    // Has the media player been started once
    protected boolean mMediaPlayerHasStarted = false;

    /**
     * Set when a ringing or off-hook call pauses playback, cleared when the call state returns to
     * idle.
     */
    private boolean mIsPausedInCall = false;

    /**
     * Incremented only in onBitmapLoaded, so failed loads do not count toward the limit in
     * initRemoteViewActions.
     */
    private int loadImageAttempts;

    /**
     * True once artwork has arrived for the current stream; ACTION_PLAY and resetImage clear it,
     * and both the notification and the remote client show artwork only while it is true.
     */
    private boolean mStreamImageLoaded = false;

    /**
     * Artwork for the notification; resetImage clears only this one, so the remote client keeps
     * mRemoteClientBitmap.
     */
    protected Bitmap mStreamImageBitmap;
    protected Bitmap mRemoteClientBitmap;
    /**
     * Created once in initRemoteControlClient and reused until destroyRemoteClient unregisters it.
     */
    private RemoteControlClient mRemoteControlClient;

    /**
     * Binder interface for bound clients; every call delegates to the service's own methods or
     * returns the current fields.
     */
    private final IAudioService.Stub mBinder = new IAudioService.Stub(){

        @Override
        public int getState() throws RemoteException {
            return mState;
        }

        @Override
        public void play() throws RemoteException {
            AudioService.this.play();
        }

        @Override
        public void pause() throws RemoteException {
            // Passing false means a binder pause always abandons audio focus.
            AudioService.this.pause(false);
        }

        @Override
        public void resume() throws RemoteException {
            // Calls play, not prepare, so unlike ACTION_RESUME it only acts while the player is
            // still prepared; after focusLost has cleared mIsPrepared it does nothing.
            AudioService.this.play();
        }

        @Override
        public void stop() throws RemoteException {
            AudioService.this.stop();
        }

        @Override
        public String getStreamUrl() throws RemoteException {
            return mStreamUrl;
        }

        @Override
        public String getStreamTitle() throws RemoteException {
            return mStreamTitle;
        }

        @Override
        public String getStreamDescription() throws RemoteException {
            return mStreamDescription;
        }

        @Override
        public String getStreamImageUrl() throws RemoteException {
            return mStreamImageUrl;
        }

        @Override
        public String getStreamToken() throws RemoteException {
            return mStreamToken;
        }
    };

    /**
     * Receives artwork from Picasso; held in a field because Picasso keeps only a weak reference
     * to a Target.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            loadImageAttempts += 1;
            mStreamImageLoaded = true;
            // The notification and the remote client each get their own field, so clearing one
            // does not affect the other.
            mStreamImageBitmap = Bitmap.createBitmap(bitmap);
            mRemoteClientBitmap = Bitmap.createBitmap(bitmap);
            // mStreamImageLoaded is set first, so the notification rebuild uses this bitmap and
            // does not start another load. A stopped or failed stream has no notification to
            // rebuild.
            if (mState != STATE_STOPPED && mState != STATE_ERROR) {
                showNotification();
            }
            // Pushes the new artwork to the lock-screen client through updateRemoteControlClient.
            initRemoteControlClient();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Only reported; since the attempt counter is not raised, the next notification
            // rebuild tries again.
            trackException("Bitmap Failed to load", null, false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    /**
     * Tears down in order: the timer first so no tick fires later, then focus and the foreground
     * notification, then the player and the audio manager registrations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimeListenedHandler();
        mFocusHelper.abandonAudioFocus();
        stopForeground(true);

        if (mMediaPlayer != null){
            // A player that never started is not released here; only its listeners are detached so
            // no callback reaches this destroyed service.
            if (mMediaPlayerHasStarted){
                mMediaPlayer.release();
            }
            else {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnInfoListener(null);
            }

            mMediaPlayer = null;
        }

        if (mAudioManager != null){
            // Unregisters the remote client and the media button receiver before the manager
            // reference is dropped.
            destroyAudioManager();
        }

        mStreamImageBitmap = null;
    }

    /**
     * Unregisters through destroyRemoteClient while the manager is still set, then drops the
     * manager.
     */
    private void destroyAudioManager(){
        if (mAudioManager != null){
            destroyRemoteClient();
        }

        mAudioManager = null;
    }

    /**
     * Unregisters the client and the media button receiver when the audio manager is available;
     * both references are nulled either way so a later initRemoteControlClient starts fresh.
     */
    private void destroyRemoteClient(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if (mRemoteControlClient != null){
                if (mAudioManager != null){
                    mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
                }
            }

            mRemoteControlClient = null;

            if (mMediaButtonReceiverComponent != null){
                if (mAudioManager != null){
                    mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
                }
            }

            mMediaButtonReceiverComponent = null;
        }
    }

    /**
     * Order matters: the audio manager must exist before initRemoteControlClient, and the media
     * button component is fetched just before it because that method needs both to be non-null.
     */
    private void initialize() {
        initializeFocusHelper();
        initializeNotification();
        initializeAudioManager();
        initializeTelephonyManager();
        initializeMediaPlayer();
        initializeRemoteClientComponent();
        initRemoteControlClient();
    }

    private void initializeFocusHelper(){
        mFocusHelper = new AudioFocusHelper(this, this);
    }

    /**
     * A failed lookup is logged and leaves the field null; the service keeps running.
     */
    private void initializeNotification() {
        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            Log.e(TAG_ELVARIA, "Context.NOTIFICATION_SERVICE not supported by this device: " + e.getMessage());
        }
    }

    private void initializeAudioManager(){
        try{
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            Log.e(TAG_ELVARIA, "Context.AUDIO_SERVICE not supported by this device: " + e.getMessage());
        }
    }

    private void initializeTelephonyManager() {
        try {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.e(TAG_ELVARIA, "Context.TELEPHONY_SERVICE not supported by this device: " + e.getMessage());
            // Without a telephony manager, calls cannot pause playback.
            return;
        }

        PhoneStateListener pl = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Paused streams also pass this check, but focusLost ignores them;
                        // playing, preparing, buffering and error states get paused.
                        if (mState != STATE_STOPPED) {
                            // Pause the media player
                            mIsPausedInCall = true;
                            // Behaves as a permanent loss without ducking: pause(false) releases
                            // focus and mIsPrepared is cleared, so the stream must be re-prepared
                            // to play again.
                            focusLost(true, false);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // The call has ended
                        mIsPausedInCall = false;
                        // Only restores full volume, and only while playing; a stream paused by
                        // the call stays paused after the call ends.
                        focusGained();
                        break;
                }
            }
        };

        mTelephonyManager.listen(pl, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The service itself receives prepared, completion, error and info callbacks; no buffering
     * update listener is set.
     */
    private void initializeMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
    }

    /**
     * Media button receiver component supplied by the subclass; may return null, which disables
     * the remote control client.
     */
    protected abstract ComponentName getRemoteClientComponent();

    private void initializeRemoteClientComponent(){
        mMediaButtonReceiverComponent = getRemoteClientComponent();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY, a restart after the process is killed may deliver a null intent,
        // which onHandleIntent reports through trackException.
        onHandleIntent(intent);
        // We want this service to start up again if it's killed
        return START_STICKY;
    }

    /**
     * Dispatches on the intent action. Flags marking a notification or lock screen source are read
     * once and passed to every track hook.
     */
    protected void onHandleIntent(final Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            String action = intent.getAction();
            boolean fromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
            boolean fromLockScreen = intent.getBooleanExtra(EXTRA_FROM_LOCK_SCREEN, false);

            // Resets the timer and clears all metadata of the previous stream; mStreamUrl is not
            // cleared here and is replaced only when the URL extra is present.
            if (action.equals(ACTION_PLAY)) {
                resetTimePlayed();
                mStreamImageBitmap = null;
                mStreamTitle = null;
                mStreamDescription = null;
                mStreamImageUrl = null;
                mPcode = null;
                mDomain = null;

                if (intent.hasExtra(AudioService.EXTRA_STREAM_TITLE)) {
                    mStreamTitle = intent.getStringExtra(AudioService.EXTRA_STREAM_TITLE);
                }

                if (intent.hasExtra(AudioService.EXTRA_STREAM_DESCRIPTION)) {
                    mStreamDescription = intent.getStringExtra(AudioService.EXTRA_STREAM_DESCRIPTION);
                }

                if (intent.hasExtra(AudioService.EXTRA_STREAM_IMAGE_URL)) {
                    mStreamImageUrl = intent.getStringExtra(AudioService.EXTRA_STREAM_IMAGE_URL);
                }
                if (intent.hasExtra(AudioService.EXTRA_OOYALA_PCODE)) {
                    mPcode = intent.getStringExtra(AudioService.EXTRA_OOYALA_PCODE);
                }
                if (intent.hasExtra(AudioService.EXTRA_OOYALA_DOMAIN)) {
                    mDomain = intent.getStringExtra(AudioService.EXTRA_OOYALA_DOMAIN);
                }

                mStreamToken = null;

                if (intent.hasExtra(AudioService.EXTRA_STREAM_TOKEN)) {
                    mStreamToken = intent.getStringExtra(AudioService.EXTRA_STREAM_TOKEN);
                }

                // Forces the next notification build to load artwork for the new stream instead of
                // reusing the old bitmap.
                mStreamImageLoaded = false;

                // A direct URL wins over a token when both extras are present.
                if (intent.hasExtra(AudioService.EXTRA_STREAM_URL)) {
                    mStreamUrl = intent.getStringExtra(AudioService.EXTRA_STREAM_URL);
                    try {
                        // setDataSource can throw; the failure puts the service in STATE_ERROR and
                        // stops it.
                        prepare();
                    } catch (IOException e) {
                        handleConnectionError();
                        trackException("Error playing new stream", e, true);

                    }
                    // Runs whether or not prepare threw.
                    trackPlayButtonClicked(fromNotification, fromLockScreen);
                }
                else if(intent.hasExtra(AudioService.EXTRA_STREAM_TOKEN)){
                    ooyalaUid = intent.getStringExtra(AudioService.EXTRA_STREAM_TOKEN);

                    final SLStreamSelector streamSelector = new SLStreamSelector();
                    streamSelector.onStreamUrlDecoded = new SLStreamSelector.SLStreamSelectorUrlDecodedCallBackAdapter(){
                        @Override
                        public void fire(String streamUrl) {
                            mStreamUrl = streamUrl;
                            try {
                                prepare();
                            } catch (IOException e) {
                                handleConnectionError();
                                trackException("Error playing Ooyala stream.", e, true);
                            }
                            trackPlayButtonClicked(fromNotification, fromLockScreen);
                        }
                    };

                    // Installed through a static setter on Stream before the player is created and
                    // given the embed code.
                    Stream.setStreamSelector(streamSelector);

                    // Uses the pcode and domain read from this same intent; they are null if those
                    // extras were missing.
                    mPlayer = new OoyalaPlayer(mPcode, new PlayerDomain(mDomain));
                    mLayout = new OoyalaPlayerLayout(getApplicationContext());
                    mController = new OoyalaPlayerLayoutController(mLayout, mPlayer);
                    // Playback is requested only when the embed code is accepted.
                    if (mPlayer.setEmbedCode(ooyalaUid)) {
                        mPlayer.play();
                    }
                }
            }

            else if (action.equals(ACTION_PAUSE)) {
                // Ignored while preparing, buffering or stopped, so a pause sent during
                // preparation does nothing.
                if (mState == STATE_PLAYING) {
                    pause(intent.getBooleanExtra(EXTRA_KEEP_AUDIO_FOCUS, false));
                    trackPauseButtonClicked(fromNotification, fromLockScreen);
                    // Resets the listening counter, so progress reports restart from 10 seconds
                    // after a resume.
                    resetTimePlayed();
                }
            }

            else if (action.equals(ACTION_STOP)) {
                stop();
                trackStopButtonClicked(fromNotification, fromLockScreen);
                resetTimePlayed();
            }

            else if (action.equals(ACTION_RESUME)) {
                if (mState == STATE_PAUSED) {
                    mIsPrepared = false;
                    try{
                        prepare();
                        trackPlayButtonClicked(fromNotification, fromLockScreen);
                    } catch (IOException e) {
                        // A failed resume ends in STATE_STOPPED, not STATE_ERROR, and shuts the
                        // service down.
                        setState(STATE_STOPPED);
                        stopSelf();
                        trackException("Error during resume from paused state", e, true);
                    }
                }
            }

            else if (action.equals(ACTION_TOGGLE_PLAYPAUSE)) {
                // Paused re-prepares like ACTION_RESUME and playing pauses like ACTION_PAUSE;
                // preparing, buffering, stopped and error states are ignored.
                if (mState == STATE_PAUSED) {
                    mIsPrepared = false;
                    try{
                        prepare();
                        trackPlayButtonClicked(fromNotification, fromLockScreen);
                    } catch (IOException e) {
                        setState(STATE_STOPPED);
                        stopSelf();
                        trackException("Error during toggle play/pause from paused state", e, true);
                    }
                } else if (mState == STATE_PLAYING) {
                    pause(intent.getBooleanExtra(EXTRA_KEEP_AUDIO_FOCUS, false));
                    trackPauseButtonClicked(fromNotification, fromLockScreen);
                    resetTimePlayed();
                }
            }

            // Runs after every recognised or unrecognised action, re-registering the media button
            // receiver and pushing current metadata and state.
            initRemoteControlClient();

        } else {
            // Reached on a sticky restart, which delivers a null intent, or on an intent with no
            // action.
            trackException("Audio service intent or intent action is null", null, false);
        }
    }

    /**
     * Issues a GET for the stream URL through Volley; a success response is ignored, while any
     * error shows a toast and stops the service.
     */
    private void checkUrl(){
        StringRequest request = new StringRequest(Request.Method.GET, mStreamUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError){
                Log.e(TAG, "Error opening live audio URL");
                Toast.makeText(getApplicationContext(), "Content not available.", Toast.LENGTH_SHORT).show();
                stop();
            }
        });

        SLVolley.initRequest(request);
    }

    /**
     * An empty or null URL is only reported: state, player and notification are left untouched.
     */
    protected void prepare() throws IOException {
        if(TextUtils.isEmpty(mStreamUrl)){
            trackException("Tried to play empty stream url", null, false);
        }
        else{
            // Reset the listening time counter
            resetTimePlayed();

            // Must come before prepareAsync so that onPrepared, which skips stopped and paused
            // states, starts playback, and so the notification shows the progress bar.
            setState(STATE_PREPARING);

            // Stop and release the MediaPlayer to enable a new one to be set
            if (mMediaPlayer != null) {
                // Only a playing player is stopped, released and replaced with a fresh one; a
                // player in any other state is reused through reset.
                if (mMediaPlayer.isPlaying()) {
                    // Need to stop playback before you release the MediaPlayer
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    // Clear listeners
                    mMediaPlayer.setOnInfoListener(null);
                    mMediaPlayer.setOnPreparedListener(null);
                    mMediaPlayer.setOnBufferingUpdateListener(null);
                    mMediaPlayer.setOnCompletionListener(null);

                    mMediaPlayer = null;
                    // Reinitialize the media player
                    initializeMediaPlayer();
                }
            }

            if (mMediaPlayer != null) {
                // reset returns the player to its idle state, the only state in which
                // setDataSource is allowed.
                mMediaPlayer.reset();

                // Sets the wake mode
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

                // An IOException here propagates to the caller, which decides between the error
                // and stopped outcomes.
                mMediaPlayer.setDataSource(mStreamUrl);

                // We've set the data source so now we can set the stream type
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Prepare (which will buffer the stream) asynchronously and send media player OnPrepare
                // call when stream has been prepared
                mMediaPlayer.prepareAsync();
            }

            // Starts or refreshes the foreground notification, which shows a progress bar while
            // preparing.
            showNotification();
        }
    }

    /**
     * Called by onPrepared; subclasses can override it to change what happens once the stream is
     * ready.
     */
    protected void startPlaying() {
        play();
    }

    protected void play() {
        // Without a prepared player this does nothing. onPrepared calls it again once preparation
        // finishes, unless the stream was paused or stopped meanwhile.
        if (mIsPrepared) {
            // Any result other than AUDIOFOCUS_REQUEST_FAILED, including a delayed grant, lets
            // playback start.
            int focusRequestStatus = mFocusHelper.requestAudioFocus();

            if (focusRequestStatus != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                // State is set before start so the broadcast and listening timer begin with
                // playback.
                setState(STATE_PLAYING);
                mMediaPlayer.start();

                // Example: pausing at 42000 ms saves 42000, and after ACTION_RESUME re-prepares,
                // this seeks to 42000. After stop the position is 0 and no seek happens.
                if (currentPosition > 0) {
                    // Seek to a starting position if we have one
                    mMediaPlayer.seekTo(currentPosition);
                }

                // Indicates that the media player has started
                mMediaPlayerHasStarted = true;
                // Rebuilds the notification with the stop icon for the playing state.
                showNotification();
            }
        }
    }

    /**
     * The player is stopped only if prepared, since an unprepared player is not in a state that
     * allows stop; the saved position is cleared only in that case. stopSelf ends the service
     * afterwards.
     */
    protected void stop() {
        setState(STATE_STOPPED);
        mFocusHelper.abandonAudioFocus();
        clearNotification();
        if (mIsPrepared) {
            mIsPrepared = false;
            mMediaPlayer.stop();
            currentPosition = 0;
        }
        stopSelf();
    }

    /**
     * Does nothing without a player. The state changes to STATE_PAUSED even if the player is still
     * preparing, which makes onPrepared skip auto-start.
     */
    protected void pause(boolean keepAudioFocus) {
        if (mMediaPlayer != null) {
            setState(STATE_PAUSED);

            if (mIsPrepared) {
                // Only a prepared player is paused and asked for its position; during preparation
                // currentPosition keeps its old value.
                mMediaPlayer.pause();
                currentPosition = mMediaPlayer.getCurrentPosition();
            }

            if (!keepAudioFocus && mFocusHelper != null) {
                mFocusHelper.abandonAudioFocus();
            }

            // Rebuilds the notification with the play icon.
            showNotification();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Callbacks from a player that prepare has already replaced are ignored.
        if (mp == mMediaPlayer) {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only non-negative error codes stop playback; every error is tracked
        if (what >= 0) {
            setState(STATE_ERROR);
            clearNotification();
            if (mFocusHelper != null) {
                mFocusHelper.abandonAudioFocus();
            }

            stopSelf();
            Toast.makeText(this, "Content not available.", Toast.LENGTH_SHORT).show();
        }

        // This means we "handled" the error
        trackException("Media Player Error - what: " + Integer.toString(what) + " : extra: " + Integer.toString(extra), null, true);
        // Returning true also keeps MediaPlayer from calling onCompletion after this error.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts automatically once preparation finishes, unless a call, a focus loss, a
        // pause or a stop came while the stream was still preparing.
        if (mState != STATE_STOPPED && mState != STATE_PAUSED) {
            // The only place that sets mIsPrepared; play, pause and stop rely on it to avoid
            // calling an unprepared player.
            mIsPrepared = true;
            startPlaying();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start switches to STATE_BUFFERING, which stops the listening timer; buffering
        // end returns to STATE_PLAYING only if the player is actually playing, so a paused stream
        // stays paused.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mMediaPlayer.isPlaying()) {
            setState(STATE_PLAYING);
        }

        // Report the info as not handled
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // All bound clients share the single binder instance.
        return mBinder;
    }

    @Override
    public void focusGained() {
        // Undoes ducking; it never resumes a stream that focusLost paused.
        if (mState == STATE_PLAYING) {
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Transient and permanent losses are treated alike: with ducking allowed the volume drops to
     * DUCK_VOLUME, otherwise playback pauses and focus is abandoned.
     */
    @Override
    public void focusLost(boolean isTransient, boolean canDuck) {
        // Check if we're not stopped or paused already
        if (mState != STATE_STOPPED && mState != STATE_PAUSED) {
            if (canDuck) {
                try {
                    // setVolume can throw if the player is in a bad state; the error is tracked
                    // and playback continues.
                    mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
                } catch (Exception e) {
                    trackException("Error while ducking audio", e, true);
                }
            } else {
                pause(false);
                // After this, binder play does nothing; only ACTION_RESUME or
                // ACTION_TOGGLE_PLAYPAUSE, which re-prepare, restart the stream.
                mIsPrepared = false;
            }
        }
    }

    protected abstract int getNotificationStatusBarIcon();

    /**
     * Artwork resource used when no image URL is set; 0 means none, and loadImage uses it only
     * when positive.
     */
    protected int getDefaultImageResId(){
        return 0;
    }

    /**
     * Builds a non-dismissable notification with a compact view and, on Jelly Bean and later, an
     * expanded view. Both views run initRemoteViewActions, so without artwork one rebuild can
     * start two image loads.
     */
    private void showNotification() {
        Notification notification = new Notification();

        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = getNotificationStatusBarIcon();
        notification.contentView = initNotificationRemoteView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.bigContentView = initNotificationBigContentView();

        notification.contentIntent = getNotificationIntent();

        // Uses the fixed id 1, so each call replaces the same notification; clearNotification
        // removes it through stopForeground(true).
        startForeground(1, notification);
    }

    protected RemoteViews initNotificationRemoteView(){
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_media_notification);
        initRemoteViewActions(remoteViews);
        return remoteViews;
    }

    /**
     * Both buttons target this concrete subclass. The two PendingIntents share request code 0 but
     * differ in action, so the system keeps them separate.
     */
    protected void initRemoteViewActions(RemoteViews remoteViews){
        final Intent togglePlayIntent = new Intent(ACTION_TOGGLE_PLAYPAUSE).setClass(this, getClass());
        togglePlayIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);

        final Intent cancelIntent = new Intent(ACTION_STOP).setClass(this, getClass());
        cancelIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);

        remoteViews.setOnClickPendingIntent(R.id.playpause_button,
                PendingIntent.getService(this, 0, togglePlayIntent, 0));
        remoteViews.setOnClickPendingIntent(R.id.cancel_button,
                PendingIntent.getService(this, 0, cancelIntent, 0));
        // An empty title or description leaves the layout's default text.
        if (!TextUtils.isEmpty(mStreamTitle)) {
            remoteViews.setTextViewText(R.id.title, mStreamTitle);
        }

        if (!TextUtils.isEmpty(mStreamDescription)) {
            remoteViews.setTextViewText(R.id.description, mStreamDescription);
        }

        // The image stays hidden until a bitmap for the current stream is available.
        remoteViews.setViewVisibility(R.id.image, View.GONE);

        if (mStreamImageLoaded && mStreamImageBitmap != null && !mStreamImageBitmap.isRecycled()) {
            remoteViews.setViewVisibility(R.id.image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.image, mStreamImageBitmap);
        } else {
            // Loading stops once more than three bitmaps have arrived over this service's life:
            // after the fourth success, loadImageAttempts is 4 and no further loads start.
            resetImage();
            if(loadImageAttempts <= 3){
                loadImage();
            }
        }

        // In stopped or error states none of these branches runs, so the button and progress bar
        // keep the layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mState == STATE_PLAYING) {
                // While playing, the button shows the stop icon even though its intent toggles to
                // pause.
                remoteViews.setImageViewResource(R.id.playpause_button, getStopIcon());
                remoteViews.setViewVisibility(R.id.playpause_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progress_bar, View.GONE);
            } else if (mState == STATE_PAUSED) {
                remoteViews.setImageViewResource(R.id.playpause_button, getPlayIcon());
                remoteViews.setViewVisibility(R.id.playpause_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progress_bar, View.GONE);
            } else if (mState == STATE_PREPARING) {
                remoteViews.setViewVisibility(R.id.playpause_button, View.GONE);
                remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            } else if (mState == STATE_BUFFERING) {
                remoteViews.setViewVisibility(R.id.playpause_button, View.GONE);
                remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            }
        }
    }

    /**
     * Drops the notification bitmap so the next build attempts a load.
     */
    private void resetImage(){
        mStreamImageLoaded = false;
        mStreamImageBitmap = null;
    }

    /**
     * The expanded layout gets the same buttons, text, image and state handling as the compact
     * one.
     */
    protected RemoteViews initNotificationBigContentView() {
        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.view_media_notification_expanded);

        initRemoteViewActions(bigView);

        return bigView;
    }

    /**
     * Intent fired when the notification body is tapped.
     */
    protected abstract PendingIntent getNotificationIntent();

    private void clearNotification() {
        stopForeground(true);
    }

    /**
     * Overridable icons; the paused state shows the play icon and the playing state the stop icon.
     */
    protected int getPlayIcon() {
        return R.drawable.ic_media_controls_play;
    }

    protected int getStopIcon() {
        return R.drawable.ic_media_controls_stop;
    }

    /**
     * Prefers the stream's image URL, falling back to the default resource when positive; with
     * neither, nothing loads and the image stays hidden. Results arrive in target.
     */
    private void loadImage() {
        if (!TextUtils.isEmpty(mStreamImageUrl)) {
            Uri.Builder uribuilder = Uri.parse(mStreamImageUrl).buildUpon();
            Uri imageUri = uribuilder.build();
            Picasso.with(getApplicationContext()).load(imageUri).into(target);
        }else if(getDefaultImageResId() > 0){
            Picasso.with(getApplicationContext()).load(getDefaultImageResId()).into(target);
        }
    }

    /**
     * Called from setState, onHandleIntent and onBitmapLoaded. Each call re-registers the media
     * button receiver, creates the client only if it does not exist yet, and pushes current
     * metadata and state.
     */
    protected void initRemoteControlClient() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Register the remote control receiver component
            if(mAudioManager != null && mMediaButtonReceiverComponent != null){
                mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);

                if (mRemoteControlClient == null) {
                    Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    buttonIntent.setComponent(mMediaButtonReceiverComponent);
                    // Hardware and lock-screen media buttons are delivered as a broadcast to the
                    // subclass's receiver component.
                    mRemoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(getApplicationContext(), 0, buttonIntent, 0));
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);
                    // Advertises only stop, pause and play to the lock screen.
                    mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_STOP
                            | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_PLAY);
                }

                updateRemoteControlClient();
            }
        }
    }

    /**
     * editMetadata(true) starts from empty metadata, so when no artwork is loaded any earlier
     * artwork is dropped. The description fills both the album and artist fields.
     */
    protected void updateRemoteControlClient() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mRemoteControlClient != null) {
            if (mStreamImageLoaded && mRemoteClientBitmap != null && !mRemoteClientBitmap.isRecycled()) {
                mRemoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mStreamTitle)
                        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mRemoteClientBitmap)
                        .apply();
            } else {
                mRemoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mStreamTitle)
                        .apply();
            }

            // STATE_ERROR matches no branch, so the client keeps its previous playback state.
            if (mState == STATE_PLAYING) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            } else if (mState == STATE_PAUSED) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            } else if (mState == STATE_STOPPED) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            } else if (mState == STATE_BUFFERING || mState == STATE_PREPARING) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
            }

        }
    }

    /**
     * Used when the data source fails: like stop, but ends in STATE_ERROR and never touches the
     * player.
     */
    private void handleConnectionError(){
        setState(STATE_ERROR);

        clearNotification();
        if (mFocusHelper != null) {
            mFocusHelper.abandonAudioFocus();
        }

        stopSelf();
    }

    /*******************************
     * Analytics
     *****************************/
    protected void trackPlayButtonClicked(boolean fromNotification, boolean fromLockScreen) {
    }

    /**
     * No-op hooks for subclasses; the flags say whether the command came from the notification or
     * the lock screen.
     */
    protected void trackPauseButtonClicked(boolean fromNotification, boolean fromLockScreen) {
    }

    protected void trackStopButtonClicked(boolean fromNotification, boolean fromLockScreen) {
    }

    /**
     * Hook for errors; exception may be null, and fatal marks errors that end playback or a
     * recovery attempt.
     */
    protected void trackException(String message, Exception exception, boolean fatal) {
    }

    /**
     * A repeated state is ignored, so no duplicate broadcast or timer restart. Entering
     * STATE_PLAYING starts the timer and any other state stops it; since every state change comes
     * through here, only one tick chain runs at a time.
     */
    protected void setState(int state) {
        if (state != mState) {
            mState = state;
            notifyChange(SERVICE_STATE_CHANGED);
            initRemoteControlClient();

            if(mState == STATE_PLAYING){
                startTimeListenedHandler();
            }
            else{
                stopTimeListenedHandler();
            }
        }
    }

    /**
     * Sends a broadcast with the current state as an extra to any receiver listening for the
     * action.
     */
    private void notifyChange(String what) {
        Intent i = new Intent(what);
        i.putExtra(PLAYBACK_STATE, mState);
        sendBroadcast(i);
    }

    /**
     * Seconds spent in STATE_PLAYING since the last reset; time spent buffering is not counted.
     */
    private int mTotalTimePlayed = 0;

    /**
     * Built during service construction, so it runs on the main thread's looper. Each tick adds
     * one second and re-posts itself until stopTimeListenedHandler removes the pending message.
     */
    private Handler mTimeListenedHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_UPDATE_TIME_LISTENED){
                mTotalTimePlayed += 1;
                // Reports every tenth second, for example at 10, 20 and 30 seconds.
                if(mTotalTimePlayed % 10 == 0){
                    onProgressUpdated(mTotalTimePlayed);
                }
                sendMessageDelayed(obtainMessage(MESSAGE_UPDATE_TIME_LISTENED), 1000);
            }
        }
    };

    /**
     * The first tick arrives one second after playback starts.
     */
    private void startTimeListenedHandler(){
        Message msg = mTimeListenedHandler.obtainMessage(MESSAGE_UPDATE_TIME_LISTENED);
        mTimeListenedHandler.sendMessageDelayed(msg, 1000);
    }

    private void stopTimeListenedHandler(){
        mTimeListenedHandler.removeMessages(MESSAGE_UPDATE_TIME_LISTENED);
    }

    /**
     * Zeroes the count without touching pending ticks; the timer itself is controlled only by
     * setState and onDestroy.
     */
    private void resetTimePlayed(){
        mTotalTimePlayed = 0;
    }

    /**
     * Hook that receives the running total in seconds, always a multiple of 10.
     */
    protected void onProgressUpdated(int totalTime){
    }
}
