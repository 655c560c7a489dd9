// Stand-in for the Ooyala SDK's player: keeps its embed code, state and playhead and reports each state change to its observers;
// on the first play of an embed code it reads the content's streams from the content server and hands them to the stream selector,
// asking its embed token generator, when it has one, for the token that goes with that request;
// plays no media.
package com.ooyala.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ooyala.android.imasdk.OoyalaIMAManager;
import com.ooyala.android.item.Stream;
import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Set;

public class OoyalaPlayer extends Observable {
    public static final String STATE_CHANGED_NOTIFICATION = "stateChanged";

    public static boolean enableCustomHLSPlayer = false;

    public enum State {
        INIT, READY, PLAYING, PAUSED, COMPLETED, SUSPENDED, ERROR
    }

    private final String mPcode;
    private final PlayerDomain mDomain;
    private final EmbedTokenGenerator mEmbedTokenGenerator;
    private AbstractOoyalaPlayerLayoutController mLayoutController;
    private String mEmbedCode;
    private String mAdSetCode;
    private State mState = State.INIT;
    private State mStateBeforeSuspend;
    private int mPlayheadTime;
    private boolean mStreamsRequested;

    public OoyalaPlayer(String pcode, PlayerDomain domain) {
        this(pcode, domain, null);
    }

    /** With a token generator the content is secure: its streams are asked for with the token the generator supplies. */
    public OoyalaPlayer(String pcode, PlayerDomain domain, EmbedTokenGenerator embedTokenGenerator) {
        mPcode = pcode;
        mDomain = domain;
        mEmbedTokenGenerator = embedTokenGenerator;
    }

    public void setLayoutController(AbstractOoyalaPlayerLayoutController layoutController) {
        mLayoutController = layoutController;
    }

    /** Detaches the player from its layout. */
    public void removeVideoView() {
        if (mLayoutController != null) {
            mLayoutController.getLayout().showPlayer(null);
            mLayoutController = null;
        }
    }

    /** An empty embed code is refused. */
    public boolean setEmbedCode(String embedCode) {
        return setEmbedCodeWithAdSetCode(embedCode, null);
    }

    public boolean setEmbedCodeWithAdSetCode(String embedCode, String adSetCode) {
        if (embedCode == null || embedCode.length() == 0) {
            return false;
        }
        mEmbedCode = embedCode;
        mAdSetCode = adSetCode;
        mPlayheadTime = 0;
        mStreamsRequested = false;
        setState(State.READY);
        return true;
    }

    public String getEmbedCode() {
        return mEmbedCode;
    }

    public void play() {
        if (mEmbedCode != null) {
            if (!mStreamsRequested) {
                mStreamsRequested = true;
                final String url = mDomain + "/ooyala/" + mPcode + "/" + mEmbedCode + ".json";
                if (mEmbedTokenGenerator == null) {
                    loadStreams(url, isWifiEnabled());
                } else {
                    mEmbedTokenGenerator.getTokenForEmbedCodes(Collections.singletonList(mEmbedCode), new EmbedTokenGeneratorCallback() {
                        @Override
                        public void setEmbedToken(String token) {
                            loadStreams(url + "?embedToken=" + Uri.encode(token), isWifiEnabled());
                        }
                    });
                }
            }
            setState(State.PLAYING);
        }
    }

    public void pause() {
        if (mState == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    public void suspend() {
        if (mState != State.SUSPENDED) {
            mStateBeforeSuspend = mState;
            setState(State.SUSPENDED);
        }
    }

    public void resume() {
        if (mState == State.SUSPENDED) {
            setState(mStateBeforeSuspend);
        }
    }

    public State getState() {
        return mState;
    }

    public int getPlayheadTime() {
        return mPlayheadTime;
    }

    public void setPlayheadTime(int timeInMillis) {
        mPlayheadTime = timeInMillis;
    }

    /** No ads are served here. */
    public boolean isShowingAd() {
        return false;
    }

    public boolean exitAdMode(OoyalaIMAManager manager) {
        return false;
    }

    /**
     * Reads {"streams": [{"url", "deliveryType"}, ...]} from the content server on a worker thread and hands the streams to
     * the stream selector on the main thread. An unreadable file gives the selector nothing.
     */
    private static void loadStreams(final String url, final boolean isWifiEnabled) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Set<Stream> streams = new LinkedHashSet<>();
                try {
                    JSONArray list = new JSONObject(read(url)).getJSONArray("streams");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject stream = list.getJSONObject(i);
                        streams.add(new Stream(stream.getString("url"), stream.optString("deliveryType")));
                    }
                } catch (IOException | JSONException e) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Stream.selectBestStream(streams, isWifiEnabled);
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private boolean isWifiEnabled() {
        if (mLayoutController == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) mLayoutController.getLayout().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        setChanged();
        notifyObservers(new OoyalaNotification(STATE_CHANGED_NOTIFICATION));
    }
}
