// Stand-in for the beacon SDK's background service: started and stopped by the app; the managers do the delivering.
package com.ralrelix.internal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GimbalService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
