// Stand-in for the Ooyala SDK's player layout: a plain placeholder box that names the shown player's embed code and state.
package com.ooyala.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;

import java.util.Observable;
import java.util.Observer;

public class OoyalaPlayerLayout extends FrameLayout {
    private final TextView mPlaceholder;
    private final Observer mPlayerObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            showState();
        }
    };
    private AbstractOoyalaPlayerLayoutController mLayoutController;
    private OoyalaPlayer mPlayer;

    public OoyalaPlayerLayout(Context context) {
        this(context, null);
    }

    public OoyalaPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPlaceholder = new TextView(context);
        mPlaceholder.setTextColor(Color.WHITE);
        mPlaceholder.setGravity(Gravity.CENTER);
        addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showState();
    }

    /**
     * Only stored; nothing in this stub reads the controller.
     */
    public void setLayoutController(AbstractOoyalaPlayerLayoutController layoutController) {
        mLayoutController = layoutController;
    }

    /** Shows the given player (null: none) and follows its state. */
    public void showPlayer(OoyalaPlayer player) {
        if (mPlayer != null) {
            mPlayer.deleteObserver(mPlayerObserver);
        }
        mPlayer = player;
        if (player != null) {
            player.addObserver(mPlayerObserver);
        }
        showState();
    }

    private void showState() {
        if (mPlayer == null || mPlayer.getEmbedCode() == null) {
            mPlaceholder.setText("Video");
        } else {
            // Only text is drawn, unlike the SDK's video view: embed code e1 while playing reads
            // "Video e1", then "PLAYING" below.
            mPlaceholder.setText("Video " + mPlayer.getEmbedCode() + "\n" + mPlayer.getState());
        }
    }
}
