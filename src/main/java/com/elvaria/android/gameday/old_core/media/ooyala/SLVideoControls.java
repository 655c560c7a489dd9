package com.elvaria.android.gameday.old_core.media.ooyala;

import android.content.Context;
import android.widget.MediaController;

/**
 * Controls of the standard VideoView player. In live mode they stay up once shown.
 */
public class SLVideoControls extends MediaController {

    private static final int HIDE_TIMEOUT = 3000;

    private boolean mIsLive;

    public SLVideoControls(Context context) {
        super(context);
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public void show() {
        // A timeout of 0 keeps the controls until hide() is called.
        show(mIsLive ? 0 : HIDE_TIMEOUT);
    }
}
