/*
 * Handles the statistic alarm broadcast: it checks the action and the type extra, then posts the
 * work to StatisticHandler's background thread. When the type equals the 105 function id, it
 * uploads basic info, stores the current time as the last upload time, and rearms the alarm.
 * Rearming goes through the AlarmScheduler singleton's stored manager and PendingIntent.
 */
package com.obbevel.blast.shooter.statistic.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.statistic.BasicInfoUploader;
import com.obbevel.blast.shooter.statistic.StatisticHandler;

public class AlarmStatisticReceiver extends BroadcastReceiver{
    public static String ACTION_STATISTIC = GameApplication.getAppContext().getPackageName() + ".STATISTIC";

    /**
     * The flag belongs to this receiver instance and is set only inside the posted task, so it
     * only skips broadcasts that reach this same object during an upload.
     */
    private volatile boolean uploading = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (this.uploading) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_STATISTIC.equals(action)) {
            final int type = intent.getIntExtra("key_statistic_type", 0);
            // A missing extra reads as the default 0, and that broadcast is dropped.
            if (type == 0) {
                return;
            }
            StatisticHandler.post(new Runnable() {

                @Override
                public void run() {
                    uploading = true;
                    try {
                        if(type == Integer.parseInt(context.getString(R.string.fungameplay_105function_id))) {
                            BasicInfoUploader.uploadBasicInfo();
                            PreferenceStore.getInstance().putLong("statistic_last_upload_time", System.currentTimeMillis());
                            AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
                            AlarmScheduler.setNextAlarm(scheduler.alarmManager, scheduler.pendingIntent);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The reset is reached on failure too, because the catch above takes every
                    // Throwable.
                    uploading = false;
                }

            });
        }
    }
}
