// Stand-in for the Ooyala SDK's IMA ad manager: keeps the companion slots and ad tag parameters; serves no ads.
package com.ooyala.android.imasdk;

import android.view.ViewGroup;

import com.ooyala.android.OoyalaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OoyalaIMAManager {
    private final OoyalaPlayer mPlayer;
    private final List<ViewGroup> mCompanionSlots = new ArrayList<>();
    private Map<String, String> mAdTagParameters = new HashMap<>();

    public OoyalaIMAManager(OoyalaPlayer player) {
        mPlayer = player;
    }

    public void addCompanionSlot(ViewGroup slot, int width, int height) {
        mCompanionSlots.add(slot);
    }

    public void setAdTagParameters(Map<String, String> parameters) {
        mAdTagParameters = new HashMap<>(parameters);
    }
}
