// Stand-in for the Ooyala SDK's layout controller: binds a player to its layout and keeps the inline controls.
package com.ooyala.android.ui;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;

public abstract class AbstractOoyalaPlayerLayoutController {
    public enum DefaultControlStyle {
        NONE, AUTO
    }

    private final OoyalaPlayerLayout mLayout;
    private final OoyalaPlayer mPlayer;
    private OoyalaPlayerControls mInlineControls;

    protected AbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player) {
        mLayout = layout;
        mPlayer = player;
        player.setLayoutController(this);
        layout.setLayoutController(this);
        layout.showPlayer(player);
    }

    public OoyalaPlayerLayout getLayout() {
        return mLayout;
    }

    public void setInlineControls(OoyalaPlayerControls controls) {
        mInlineControls = controls;
    }

    public OoyalaPlayerControls getControls() {
        return mInlineControls;
    }
}
