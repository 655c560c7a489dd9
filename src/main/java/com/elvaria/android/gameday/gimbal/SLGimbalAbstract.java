/*
 * Connects the app to the Gimbal SDK's place monitoring and communications, and undoes that
 * connection later. initGimbal stores the context and, if the manifest metadata flag allows it,
 * runs doGimbalSetup. That method sets the API key and calls the subclass hooks, which register
 * listeners through addPlaceEventListener and addCommunicationEventListener. It then starts
 * GimbalService. Each listener added this way is kept in a list, so removeGimbal can stop the
 * service, clear the key, stop monitoring and detach exactly those listeners. removeGimbal needs
 * initGimbal to have run first, because it relies on mContext.
 */
package com.elvaria.android.gameday.gimbal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.android.CommunicationListener;
import com.ralrelix.android.CommunicationManager;
import com.ralrelix.android.Gimbal;
import com.ralrelix.android.PlaceEventListener;
import com.ralrelix.android.PlaceManager;
import com.ralrelix.internal.service.GimbalService;
import com.elvaria.android.gameday.GamedayApplication;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.utils.MetaData;

import java.util.ArrayList;
import java.util.List;

public abstract class SLGimbalAbstract {
    protected static final String SUPRESS_DIALOG = "supress_dialog";
    protected static final String HAS_ENTERED_AREA = "has_entered_area";
    protected Context mContext;
    protected Boolean mAppInBackground;
    protected List<String> mGimbalAttributes;
    protected String mGimbalDeepLink;
    /**
     * Only listeners added through addPlaceEventListener are kept here, so teardown removes only
     * those and not listeners other code added to PlaceManager.
     */
    private final List<PlaceEventListener> mPlaceEventListeners = new ArrayList<>();
    private final List<CommunicationListener> mCommunicationListeners = new ArrayList<>();

    /**
     * Monitoring on the singleton PlaceManager starts only if it is not already running, so a
     * second listener joins the running monitoring instead of restarting it.
     */
    protected void addPlaceEventListener(PlaceEventListener placeEventListener) {
        PlaceManager.getInstance().addListener(placeEventListener);
        if(!PlaceManager.getInstance().isMonitoring()) {
            PlaceManager.getInstance().startMonitoring();
        }
        mPlaceEventListeners.add(placeEventListener);
    }

    /**
     * If no listener was added here, monitoring is left as it is. Otherwise it is stopped before
     * the tracked listeners are detached, and the list is cleared so a second call does nothing.
     */
    private void removePlaceEventListeners() {
        if(mPlaceEventListeners.size()>0) {
            PlaceManager.getInstance().stopMonitoring();
            for(PlaceEventListener placeEventListener: mPlaceEventListeners) {
                PlaceManager.getInstance().removeListener(placeEventListener);
            }
            mPlaceEventListeners.clear();
        }
    }

    /**
     * Works like addPlaceEventListener, but for CommunicationManager: receiving starts only when
     * it is not already active.
     */
    protected void addCommunicationEventListener(CommunicationListener communicationListener) {
        CommunicationManager.getInstance().addListener(communicationListener);
        if(!CommunicationManager.getInstance().isReceivingCommunications()) {
            CommunicationManager.getInstance().startReceivingCommunications();
        }
        mCommunicationListeners.add(communicationListener);
    }

    /**
     * Only acts when a listener was added here, so communications that other code started are not
     * stopped by an empty teardown.
     */
    private void removeCommunicationEventListeners() {
        if(mCommunicationListeners.size()>0) {
            CommunicationManager.getInstance().stopReceivingCommunications();
            for(CommunicationListener communicationListener: mCommunicationListeners) {
                CommunicationManager.getInstance().removeListener(communicationListener);
            }
            mCommunicationListeners.clear();
        }
    }

    public void initGimbal(Context ctx) {
        this.mContext = ctx;
        // When the flag is off, the context is still stored, but no key is set, no listener is
        // added and no service is started.
        if(SLGimbalFactory.enableGimbal(mContext)) {
            doGimbalSetup();
        }
    }

    protected void doGimbalSetup() {
        //Get the gimbal productions keys set
        String gimbalKey = "";
        // A boolean resource chooses between the production and the integration metadata key. If
        // the chosen entry is missing, gimbalKey stays empty and setApiKey is skipped, but the
        // listeners and the service are still set up.
        boolean useProd = mContext.getResources().getBoolean(R.bool.use_production_gimbal_key);
        if(useProd) {
            if(MetaData.containsKey(mContext,mContext.getString(R.string.metadata_key_gimbal_apikey_prod))) {
                gimbalKey = MetaData.getSafeString(mContext, mContext.getString(R.string.metadata_key_gimbal_apikey_prod));
            }
        } else {
            if(MetaData.containsKey(mContext,mContext.getString(R.string.metadata_key_gimbal_apikey_int))) {
                gimbalKey = MetaData.getSafeString(mContext, mContext.getString(R.string.metadata_key_gimbal_apikey_int));
            }
        }
        if(gimbalKey.length() > 0) {
            // The application context must be a GamedayApplication, or this cast throws.
            Gimbal.setApiKey((GamedayApplication) mContext.getApplicationContext(), gimbalKey);
        }
        // The subclass hooks run after the key is set and before the service starts.
        setPlaceEventListener();
        setCommunicationEventListener();
        Intent serviceIntent = new Intent(mContext.getApplicationContext(), GimbalService.class);
        mContext.getApplicationContext().startService(serviceIntent);
    }

    protected abstract void setPlaceEventListener();
    protected abstract void setCommunicationEventListener();

    /**
     * Steps run in reverse of setup: the service stops, the key is cleared with null, then
     * monitoring and communications stop and the tracked listeners are dropped.
     */
    public void removeGimbal() {
        Intent serviceIntent = new Intent(mContext.getApplicationContext(), GimbalService.class);
        mContext.getApplicationContext().stopService(serviceIntent);
        Gimbal.setApiKey((GamedayApplication) mContext.getApplicationContext(), null);
        removePlaceEventListeners();
        removeCommunicationEventListeners();
    }


    /**
     * The app is in the foreground while its own process, named after this app's package, has
     * foreground importance. The running-task list can't tell: it lists the app's own tasks even
     * in the background.
     */
    public boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        boolean isInForeGround=false;
        // A null process list is treated as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The loop does not stop early; any matching process makes the result true. The
                // name must equal the package name apart from case, so a process named
                // "com.example.app:remote" does not count for package "com.example.app".
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equalsIgnoreCase(context.getPackageName()))
                {
                    isInForeGround = true;
                }
            }
        }

        return isInForeGround;
    }

}
