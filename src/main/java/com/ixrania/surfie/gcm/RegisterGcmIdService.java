package com.ixrania.surfie.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Run by the hourly alarm: registers the push id with the server again, then stops.
 */
public class RegisterGcmIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GcmUtils.register(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
