/*
 * Tests AppUtils.syncServerTime. With the server up, it stores the server's time in
 * key_time_for_server and the same value in key_start_app_time. With the server down, the stored
 * time is kept. When AssetUtils.releaseMode is off, the device clock is stored at once, without
 * settle, and no start time is written.
 */
package com.obbevel.blast.shooter.c;

import static org.junit.Assert.*;

import com.beldafen.advertisingsdk.util.AssetUtils;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServers;

public class ServerTimeTest extends AppTestBase {

    @Test
    public void syncStoresServerTime() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        prefs().prefs.edit().clear().commit();
        long before = System.currentTimeMillis();
        AppUtils.syncServerTime();
        settle();
        long time = prefs().getLong("key_time_for_server", 0);
        // Bounded by clock readings taken before and after, so the stored value is a current time.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(time, prefs().getLong("key_start_app_time", 0));
    }

    @Test
    public void serverDownKeepsStoredTimeTestModeUsesClock() throws Exception {
        StandInServers.stop();
        prefs().putLong("key_time_for_server", 42);
        AppUtils.syncServerTime();
        settle();
        assertEquals(42, prefs().getLong("key_time_for_server", 0));
        AssetUtils.releaseMode = false;
        long before = System.currentTimeMillis();
        try {
            AppUtils.syncServerTime();
        } finally {
            // Restored in finally because releaseMode is a static that later tests share.
            AssetUtils.releaseMode = true;
        }
        long time = prefs().getLong("key_time_for_server", 0);
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(0, prefs().getLong("key_start_app_time", 0));
    }
}
