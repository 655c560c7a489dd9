/*
 * Holds one process-wide gimbal object, created on first use and chosen by build flavor, and hands
 * it out only while the metadata flag enables Gimbal. removeGimbal tears it down and clears it, so
 * the next getGimbal builds a new one.
 */
package com.elvaria.android.gameday.gimbal;

import android.content.Context;

import com.ralrelix.android.Gimbal;
import com.elvaria.android.gameday.BuildConfig;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.gimbal.roh.SLGimbalROH;
import com.elvaria.android.gameday.utils.MetaData;

public class SLGimbalFactory {
    private static SLGimbal _gimbal;

    public static Object getGimbal(Context ctx) {

        if(!enableGimbal(ctx)) {
            return null;
        }
        if(_gimbal == null) {
            // Flavor names are compared ignoring case: "kty" gives SLGimbalROH, "ksu" gives
            // SLGimbalInVenueVideo, and any other flavor gives a plain SLGimbal. initGimbal runs
            // once, with the context from the first call.
            if(BuildConfig.FLAVOR_app.equalsIgnoreCase("kty")) {
                _gimbal = new SLGimbalROH();
            }
            else if(BuildConfig.FLAVOR_app.equalsIgnoreCase("ksu"))
            {
                _gimbal = new SLGimbalInVenueVideo();
            }
            else {
                _gimbal = new SLGimbal();
            }
            _gimbal.initGimbal(ctx);
        }
        // Push registration runs on every enabled call, even when the instance already exists.
        Gimbal.registerForPush(ctx.getString(R.string.project_id));
        return _gimbal;
    }

    public static void removeGimbal() {
        if(_gimbal != null) {
            _gimbal.removeGimbal();
            _gimbal = null;
        }
    }

    /**
     * Returns null when no instance exists.
     */
    public static SLGimbalROH getSLGimbalROHInstance() {
        return (SLGimbalROH)_gimbal;
    }

    public static SLGimbal getSLGimbalInstance() {
        return _gimbal;
    }

    /**
     * A null context counts as disabled. Otherwise the result is the boolean metadata flag.
     */
    public static boolean enableGimbal(Context context) {
        if(context != null)
        {
            return MetaData.getSafeBoolean(context, context.getString(R.string.metadata_key_enable_gimbal));
        }
        else
            return false;
    }
}
