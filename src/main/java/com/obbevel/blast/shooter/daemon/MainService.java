/*
 * Started service that forwards each start intent to DaemonManager and asks to be recreated after
 * being killed; after such a restart the intent can be null.
 */
package com.obbevel.blast.shooter.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cs.bd.daemon.DaemonManager;

public class MainService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        DaemonManager.getInstance().handleIntent(intent);
        return START_STICKY;
    }
}
