/*
 * Service that does no work of its own; START_STICKY asks the system to recreate it after it is
 * killed, and binding returns null.
 */
package com.obbevel.blast.shooter.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
