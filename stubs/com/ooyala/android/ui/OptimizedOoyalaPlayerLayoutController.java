// Stand-in for the Ooyala SDK's optimized layout controller (the control style is kept, nothing is drawn).
package com.ooyala.android.ui;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;

public class OptimizedOoyalaPlayerLayoutController extends AbstractOoyalaPlayerLayoutController {
    private final DefaultControlStyle mControlStyle;

    public OptimizedOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player,
                                                 DefaultControlStyle controlStyle) {
        super(layout, player);
        mControlStyle = controlStyle;
    }
}
