/*
 * Broadcast receiver that hands every received intent to DaemonManager for handling.
 */
package com.obbevel.blast.shooter.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.daemon.DaemonManager;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonManager.getInstance().handleIntent(intent);
    }
}
