// Stand-in for the Google Maps SDK's indoor building: its levels and which one is active.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class IndoorBuilding {
    private final List<IndoorLevel> mLevels = new ArrayList<>();
    private int mActiveLevelIndex;
    private GoogleMap mMap;

    /** Levels from top to bottom by short name; the given one is active. */
    public IndoorBuilding(List<String> levelShortNames, int activeLevelIndex) {
        for (String shortName : levelShortNames) {
            mLevels.add(new IndoorLevel(this, shortName));
        }
        mActiveLevelIndex = activeLevelIndex;
    }

    public List<IndoorLevel> getLevels() {
        return mLevels;
    }

    public int getActiveLevelIndex() {
        return mActiveLevelIndex;
    }

    public void setMap(GoogleMap map) {
        mMap = map;
    }

    void activate(IndoorLevel level) {
        mActiveLevelIndex = mLevels.indexOf(level);
        if (mMap != null) {
            mMap.onLevelActivated(this);
        }
    }
}
