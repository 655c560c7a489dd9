/*
 * Shows an in-venue video entry in MainActivity's More section while the device is at a place
 * whose attributes enable the selected sport. Place visits cache that place's attributes. Sport
 * changes, reported through the geofence observer, check the selected sport against that cache.
 * Ending a visit clears the cache and hides the entry. Every UI call casts the context to
 * MainActivity, so the context must be one.
 */
package com.elvaria.android.gameday.gimbal;

import android.content.Context;

import com.ralrelix.android.Attributes;
import com.ralrelix.android.PlaceEventListener;
import com.ralrelix.android.Visit;
import com.elvaria.android.gameday.activity.MainActivity;
import com.elvaria.android.gameday.old_core.application.SLAppState;
import com.elvaria.android.gameday.old_core.observer.GimbalGeofenceObserver;

import java.util.List;

public class SLGimbalInVenueVideo extends SLGimbal implements GimbalGeofenceObserver {
    private Attributes mAttributes;
    private List<String> mAttributeKeys;
    private Context mContext;
    private String mSelectedSportCode;
    private static String GIMBAL_ATTRIBUTE_KEY = "enableInVenueVideosForSportCode";

    /**
     * Base setup runs first. After that, the context is stored here and this object registers with
     * the activity as a geofence observer.
     */
    public void initGimbal(Context context) {
        super.initGimbal(context);
        mContext = context;
        ((MainActivity) mContext).addGeoFenceObserver(this);
    }

    protected void setPlaceEventListener() {
       addPlaceEventListener(new SLGimbalPlaceEventListener());
    }

    /**
     * The entry is always hidden first, so switching to a sport that this place does not enable
     * removes it.
     */
    public void onSportSelectionChanged() {
        hideMoreListItem();
        if(isPlaceEnabledForThisSport()) {
            showMoreListItem();
        }
    }

    private void showMoreListItem() {
        ((MainActivity) mContext).showinVenueVideoItemInMoreSection(mSelectedSportCode);
    }

    private void hideMoreListItem() {
        ((MainActivity) mContext).hideinVenueVideoItemInMoreSection();
    }

    /**
     * Also stores the sport code that showMoreListItem passes on. A key matches if its start
     * equals GIMBAL_ATTRIBUTE_KEY ignoring case and its value equals the sport code ignoring case.
     * For example, key "enableInVenueVideosForSportCode2" with value "MBB" matches sport "mbb".
     * Having no cached keys or no sport code gives false.
     */
    private boolean isPlaceEnabledForThisSport() {
        mSelectedSportCode = getSelectedSportCode();
        if(mSelectedSportCode.length()==0 || mAttributeKeys==null) {
            return false;
        }
        for(String key:mAttributeKeys) {
            String value = mAttributes.getValue(key);
            // Keys shorter than the prefix are skipped, so substring cannot go past the end.
            if(GIMBAL_ATTRIBUTE_KEY.length() <= key.length()) {
                key = key.substring(0, GIMBAL_ATTRIBUTE_KEY.length());
                if(key.equalsIgnoreCase(GIMBAL_ATTRIBUTE_KEY) && value.equalsIgnoreCase(mSelectedSportCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty string when the app state, the current sport or its code is missing.
     */
    private String getSelectedSportCode() {
        String code = "";
        SLAppState appState = ((MainActivity)mContext).getAppState();
        if(appState!=null && appState.getCurrentSport()!=null &&  appState.getCurrentSport().getSportCode()!=null ) {
            code = appState.getCurrentSport().getSportCode();
            if(code==null) {
                code="";
            }
        }
        return code;
    }

    private class SLGimbalPlaceEventListener extends PlaceEventListener {
        @Override
        public void onVisitStart(Visit visit) {
            super.onVisitStart(visit);
            // Attributes and keys are cached for later sport changes. The entry is shown right
            // away only when the keys are not empty and one of them matches.
            if (visit != null && visit.getPlace() != null) {
                mAttributes = visit.getPlace().getAttributes();
                if(mAttributes!=null) {
                    mAttributeKeys = mAttributes.getAllKeys();
                    if(mAttributeKeys!=null && mAttributeKeys.size() != 0) {
                        if(isPlaceEnabledForThisSport()) {
                            showMoreListItem();
                        }
                    }
                }
            }
        }

        @Override
        public void onVisitEnd(Visit visit) {
            super.onVisitEnd(visit);
            // Hides the item when any visit ends, whichever place it was, and forgets the place's
            // attributes so that a later sport change does not show it again.
            mAttributes = null;
            mAttributeKeys = null;
            hideMoreListItem();
        }
    }
}
