/*
 * Schedules a one-shot RTC alarm that broadcasts ACTION_STATISTIC to AlarmStatisticReceiver. The
 * alarm is due eight hours after the last recorded upload, or immediately if that moment has
 * passed. A lazily created singleton keeps the AlarmManager and PendingIntent built in start().
 * The receiver reuses those package-visible fields to rearm the alarm after each upload, so
 * start() has to run before the receiver reschedules.
 */
package com.obbevel.blast.shooter.statistic.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.obbevel.blast.shooter.c.PreferenceStore;

public class AlarmScheduler{
    public static String ACTION_STATISTIC = GameApplication.getAppContext().getPackageName() + ".STATISTIC";

    private Context context = null;

    private static AlarmScheduler instance;
    Intent intent;
    PendingIntent pendingIntent;
    AlarmManager alarmManager;

    private AlarmScheduler(Context context){this.context = context;}

    /** 建议用这个创建实体 **/
    public static AlarmScheduler getInstance(Context context){
        // The first caller's context is kept; contexts passed on later calls are ignored.
        synchronized (AlarmScheduler.class) {
            if (instance == null) {
                instance = new AlarmScheduler(context);
            }
            return instance;
        }
    }

    public final void start(){
        initAlarmManager();
        scheduleAlarm();
    }

    private void initAlarmManager() {
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    private void scheduleAlarm(){
        this.intent = new Intent(ACTION_STATISTIC);
        this.intent.setClass(this.context.getApplicationContext(), AlarmStatisticReceiver.class);
        // The function id resource must parse as an int, or parseInt throws NumberFormatException.
        this.intent.putExtra("key_statistic_type",Integer.parseInt(this.context.getString(R.string.fungameplay_105function_id)));

        // With the same request code 1 and FLAG_UPDATE_CURRENT, repeat calls reuse one
        // PendingIntent and replace its extras, so setting it again replaces the earlier alarm.
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 1, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setNextAlarm(this.alarmManager, this.pendingIntent);
    }

    static void setNextAlarm(AlarmManager alarmManager, PendingIntent statisticAlarmPendingIntent) {
        long lastTime = PreferenceStore.getInstance().getLastUploadTime();

        long now = System.currentTimeMillis();
        // Example: a last upload at time T gives a trigger at T plus eight hours; a last upload
        // more than eight hours ago is clamped to fire now.
        long triggerTime = lastTime + (8L * AlarmManager.INTERVAL_HOUR);
        if (triggerTime <= now) {
            triggerTime = now;
        }
        // RTC does not wake a sleeping device; the broadcast is delivered once the device is
        // awake.
        alarmManager.set(AlarmManager.RTC, triggerTime, statisticAlarmPendingIntent);
    }
}
