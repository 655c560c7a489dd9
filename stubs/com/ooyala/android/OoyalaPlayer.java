// Stand-in for the Ooyala SDK's player: keeps its embed code, state and playhead and reports each state change to its observers; plays no media.
package com.ooyala.android;

import com.ooyala.android.imasdk.OoyalaIMAManager;
import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;

import java.util.Observable;

public class OoyalaPlayer extends Observable {
    public static final String STATE_CHANGED_NOTIFICATION = "stateChanged";

    public static boolean enableCustomHLSPlayer = false;

    public enum State {
        INIT, READY, PLAYING, PAUSED, COMPLETED, SUSPENDED, ERROR
    }

    private final String mPcode;
    private final PlayerDomain mDomain;
    private AbstractOoyalaPlayerLayoutController mLayoutController;
    private String mEmbedCode;
    private String mAdSetCode;
    private State mState = State.INIT;
    private State mStateBeforeSuspend;
    private int mPlayheadTime;

    public OoyalaPlayer(String pcode, PlayerDomain domain) {
        mPcode = pcode;
        mDomain = domain;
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
        setState(State.READY);
        return true;
    }

    public String getEmbedCode() {
        return mEmbedCode;
    }

    public void play() {
        if (mEmbedCode != null) {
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

    private void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        setChanged();
        notifyObservers(new OoyalaNotification(STATE_CHANGED_NOTIFICATION));
    }
}
