/*
 * Broadcast receiver that accepts broadcasts and does nothing with them.
 */
package com.obbevel.blast.shooter.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
