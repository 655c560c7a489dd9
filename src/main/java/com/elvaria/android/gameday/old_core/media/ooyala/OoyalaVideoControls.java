/*
 * Adds a single play/pause button to the Ooyala player layout and serves as the player's control
 * interface around it. The constructor builds the button, attaches it and then hides it. show()
 * relabels the button before making it visible, so the label matches the player's state whenever
 * it appears. The button's visibility is the only state held here, and isShowing() reads it back.
 */
package com.elvaria.android.gameday.old_core.media.ooyala;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.ui.OoyalaPlayerControls;
import com.elvaria.android.gameday.R;

/**
 * Inline controls of the Ooyala player: a play/pause button at the bottom of the player layout,
 * shown and hidden by a tap on the player.
 */
public class OoyalaVideoControls implements OoyalaPlayerControls {

    private final OoyalaPlayer mPlayer;
    private final Button mPlayPauseButton;

    public OoyalaVideoControls(OoyalaPlayer player, OoyalaPlayerLayout layout) {
        mPlayer = player;
        mPlayPauseButton = new Button(layout.getContext());
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than PLAYING starts playback on a click, so one tap from a
                // paused or stopped player plays it.
                if (mPlayer.getState() == OoyalaPlayer.State.PLAYING) {
                    mPlayer.pause();
                } else {
                    mPlayer.play();
                }
                // Relabels at once after the click, rather than waiting for the next show().
                refresh();
            }
        });
        layout.addView(mPlayPauseButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Starts hidden, so the first toggleVisibility() call shows the button.
        hide();
    }

    public void show() {
        refresh();
        mPlayPauseButton.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mPlayPauseButton.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mPlayPauseButton.getVisibility() == View.VISIBLE;
    }

    public void toggleVisibility() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public void refresh() {
        // The label names the action the next click takes: "pause" while playing, "play" in every
        // other state.
        mPlayPauseButton.setText(mPlayer.getState() == OoyalaPlayer.State.PLAYING
                ? R.string.video_controls_pause : R.string.video_controls_play);
    }
}
