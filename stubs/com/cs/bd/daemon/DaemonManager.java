package com.cs.bd.daemon;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the keep-alive SDK: every intent handed to it (a broadcast, or a service start,
 * which is null when the system restarts a sticky service) makes sure that the app's two services,
 * daemon.MainService and daemon.DaemonService, are started. A service is not started again for
 * its own start intent.
 */
public class DaemonManager {
    private static final String[] SERVICES = {".daemon.MainService", ".daemon.DaemonService"};
    private static DaemonManager instance;

    public static synchronized DaemonManager getInstance() {
        if (instance == null) {
            instance = new DaemonManager();
        }
        return instance;
    }

    public void handleIntent(Intent intent) {
        Context context = ActivityThread.currentApplication();
        for (String service : SERVICES) {
            ComponentName component = new ComponentName(context, context.getPackageName() + service);
            if (intent == null || !component.equals(intent.getComponent())) {
                context.startService(new Intent().setComponent(component));
            }
        }
    }
}
