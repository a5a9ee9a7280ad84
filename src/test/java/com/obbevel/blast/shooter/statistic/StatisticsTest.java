/*
 * Tests statistics uploads as recorded in statistics.log. It covers a 103 record built from
 * Unity's arguments and the 1115 basic-info record that AlarmStatisticReceiver uploads. It also
 * covers the alarm that AlarmScheduler sets eight hours after the stored upload time, and
 * broadcasts without the 1115 type, which upload nothing.
 */
package com.obbevel.blast.shooter.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.statistic.schedule.AlarmScheduler;
import com.obbevel.blast.shooter.statistic.schedule.AlarmStatisticReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class StatisticsTest extends AppTestBase {

    @Test
    public void unity103RecordKeepsItsFieldsInPlace() throws Exception {
        bridge().Upload103Bridge("7", "12", "level_5", "win", "3");
        settle();
        List<String> uploads = uploads();
        // Split on "||" with limit -1 so the empty last field is kept, giving 25 fields. Unity's
        // arguments land at 16, 15, 18, 19 and 23, not in call order.
        String[] fields = uploads.get(uploads.size() - 1).split("\\|\\|", -1);
        assertEquals(25, fields.length);
        assertEquals("103", fields[0]);
        assertEquals("200", fields[6]);
        assertEquals("5", fields[7]);
        assertEquals("1.0.5", fields[8]);
        assertEquals("1116", fields[14]);
        assertEquals("12", fields[15]);
        assertEquals("7", fields[16]);
        assertEquals("1", fields[17]);
        assertEquals("level_5", fields[18]);
        assertEquals("win", fields[19]);
        assertEquals("3", fields[23]);
        assertEquals("", fields[24]);
    }

    @Test
    public void alarmUploadsBasicInfoAndRearmsEightHoursOn() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Application start has already set an alarm that is due now or earlier.
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertTrue(first.getTriggerAtMs() <= System.currentTimeMillis());
        int before = uploads().size();

        Intent fired = new Intent(AlarmScheduler.ACTION_STATISTIC).putExtra("key_statistic_type", 1115);
        new AlarmStatisticReceiver().onReceive(app, fired);
        // The upload finishes off the calling thread; the sleep and settle give it time to land.
        Thread.sleep(300);
        settle();

        List<String> uploads = uploads();
        assertEquals(before + 1, uploads.size());
        assertTrue(uploads.get(before).contains("1115||200"));
        long uploaded = prefs().getLastUploadTime();
        assertTrue(uploaded > 0);
        // The next alarm is eight hours after the stored upload time; an upload at time t rearms
        // at t + 28,800,000 ms.
        assertEquals(uploaded + 8 * AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void broadcastWithoutOrWithOtherTypeUploadsNothing() throws Exception {
        int before = uploads().size();
        // Both a missing type extra and type 7 are ignored, and the last upload time keeps -1, its
        // value when nothing was uploaded.
        new AlarmStatisticReceiver().onReceive(app, new Intent(AlarmScheduler.ACTION_STATISTIC));
        new AlarmStatisticReceiver().onReceive(app, new Intent(AlarmScheduler.ACTION_STATISTIC).putExtra("key_statistic_type", 7));
        Thread.sleep(300);
        settle();
        assertEquals(before, uploads().size());
        assertEquals(-1L, prefs().getLastUploadTime());
    }
}
