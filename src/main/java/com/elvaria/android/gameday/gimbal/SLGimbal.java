package com.elvaria.android.gameday.gimbal;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrelix.android.Communication;
import com.ralrelix.android.CommunicationListener;
import com.ralrelix.android.PlaceEventListener;
import com.ralrelix.android.Visit;
import com.elvaria.android.gameday.activity.MainActivity;

import java.util.Collection;
import java.util.List;

/**
 * The Gimbal integration built for this app. A place visit notes whether the app is in the
 * background; every communication is posted by the SDK as a notification, and a click on it opens
 * MainActivity at the section named by the communication's "deepLink" attribute.
 */
public class SLGimbal extends SLGimbalAbstract {

    @Override
    protected void setPlaceEventListener() {
        addPlaceEventListener(new SLGimbalPlaceEventListener());
    }

    @Override
    protected void setCommunicationEventListener() {
        addCommunicationEventListener(new SLGimbalCommunicationListener());
    }

    public class SLGimbalPlaceEventListener extends PlaceEventListener {
        @Override
        public void onVisitStart(Visit visit) {
            mAppInBackground = !isAppInForeground(mContext);
            if (visit != null && visit.getPlace() != null && visit.getPlace().getAttributes() != null) {
                mGimbalAttributes = visit.getPlace().getAttributes().getAllKeys();
            }
        }
    }

    public class SLGimbalCommunicationListener extends CommunicationListener {
        @Override
        public Collection<Communication> presentNotificationForCommunications(Collection<Communication> communications,
                                                                              Visit visit) {
            // The SDK posts a notification for each communication returned.
            return communications;
        }

        @Override
        public void onNotificationClicked(List<Communication> communications) {
            Intent intent = new Intent(mContext, MainActivity.class);
            if (communications != null && !communications.isEmpty() && communications.get(0).getAttributes() != null) {
                String section = communications.get(0).getAttributes().getValue("deepLink");
                if (!TextUtils.isEmpty(section)) {
                    intent.putExtra("extra_selected_section", section);
                }
            }
            // Started from the application context, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
        }
    }
}
