package com.elvaria.android.gameday.old_core.media.livestream;

import android.os.Bundle;

import com.elvaria.android.gameday.old_core.media.ooyala.OoyalaVideoActivity;

/**
 * Plays the live stream URL given as the intent data with the standard VideoView player.
 */
public class LiveStreamPlayerActivity extends OoyalaVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base reads its extras: with a URL and no asset id the base picks the
        // standard player.
        setUrl(getIntent().getDataString());
        super.onCreate(savedInstanceState);
    }
}
