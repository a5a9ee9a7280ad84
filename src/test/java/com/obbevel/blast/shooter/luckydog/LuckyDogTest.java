/*
 * Tests the lucky dog rewards. LuckyTable keeps 25 level rows of two ints, and the claim bridges
 * draw from a level that still has draws. Each result reaches Unity as a Response message with a
 * code, such as 104 for check rewards or 108 for daily challenges. The activity starts before each
 * test. The SDK keeps its stock counts and slot draws in the luckydog_standin preferences, which
 * tests edit to empty a level or reset the SDK.
 */
package com.obbevel.blast.shooter.luckydog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.UnityPlayerActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LuckyDogTest extends AppTestBase {
    private static final String R = "PlatformToUnity.Response: ";

    @Before
    public void startActivity() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Saves a table with one draw left on each given level, none on the others. */
    private static void open(int... levels) {
        // Row l - 1 holds level l, and {1, 1} gives one draw. A level outside 1 to 25 throws
        // ArrayIndexOutOfBoundsException.
        int[][] t = new int[25][2];
        for (int l : levels) t[l - 1] = new int[]{1, 1};
        LuckyTable.saveTable(t);
    }

    private String last() {
        // Throws if no message has been sent yet.
        return messages().get(messages().size() - 1);
    }

    private void claim() throws Exception {
        bridge().GetCheckRewardBridge();
        settle();
    }

    private void emptyStock(int level) {
        app.getSharedPreferences("luckydog_standin", 0).edit().putInt("stock_" + level, 0).commit();
    }

    @Test
    public void startAnswersAndUserInfoOnceReady() throws Exception {
        // Before any SDK answer, the rate reads 1.0 and the cash 0.00.
        assertEquals("1.0", bridge().GetMidValueRate());
        assertEquals("0.00", bridge().GetCheckBridge());
        bridge().GetMidValue();
        settle();
        // Clearing the SDK preferences makes it report not ready. GetUserInfo still answers 107
        // with the rate, and the 106 user info arrives one fake second after prepareSlot.
        app.getSharedPreferences("luckydog_standin", 0).edit().clear().commit();
        assertFalse(bridge().IsLuckyDogReadyBridge());
        bridge().GetUserInfo();
        settle();
        assertEquals(R + "107:1.0", last());
        LuckyDogManager.prepareSlot();
        assertTrue(bridge().IsLuckyDogReadyBridge());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(last(), last().startsWith(R + "106:{\"currency\":\"USD\",\"cash\":\"0.00\",\"timestamp\":1"));
    }

    @Test
    public void winLowersTheTableAndAddsToTheCash() throws Exception {
        open(1, 2);
        // GetFaildIndex gives the level the next claim draws from: 1 here, and 2 once level 1 is
        // used.
        assertEquals(1, bridge().GetFaildIndex());
        claim();
        // Level 1 pays USD0.50 and level 2 pays USD0.10, so the cash total reads USD 0.60.
        assertEquals(R + "104:1:USD0.50", last());
        assertArrayEquals(new int[]{0, 0}, LuckyTable.loadTable()[0]);
        assertEquals(2, bridge().GetFaildIndex());
        claim();
        assertEquals(R + "104:1:USD0.10", last());
        assertEquals("USD 0.60", bridge().GetCheckBridge());
    }

    @Test
    public void serverErrorMovesOnWhileOnlineThenNoneIsLeft() throws Exception {
        open(18, 19);
        // Level 18 has no stock. Offline, the claim fails with 104:0:0 and stays on 18. Back
        // online, it moves on to level 19, which pays 100 with code 2. No level is then left, the
        // index drops to 0 and the next claim fails.
        emptyStock(18);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        claim();
        assertEquals(R + "104:0:0", last());
        assertEquals(18, bridge().GetFaildIndex());
        shadowOf(cm).setActiveNetworkInfo(online);
        claim();
        assertEquals(R + "104:2:100", last());
        assertEquals(0, bridge().GetFaildIndex());
        claim();
        assertEquals(R + "104:0:0", last());
    }

    @Test
    public void dailyChallengeFallsBackWhenItsLevelIsUsedUp() throws Exception {
        open(25);
        // Argument 4 first draws USD5.00 from level 25; once that level is used up, the same call
        // falls back to a 50 reward with code 2.
        bridge().GetDailyChallengeRewardBridge(4);
        settle();
        assertEquals(R + "108:1:USD5.00", last());
        bridge().GetDailyChallengeRewardBridge(4);
        settle();
        assertEquals(R + "108:2:50", last());
    }

    @Test
    public void oneSlotDrawPerSecond() throws Exception {
        // The SDK's action log is cleared so that only this test's calls are compared.
        LuckyDogSdk.actions.clear();
        assertTrue(bridge().IsLuckyDogSlotReadyBridge());
        assertTrue(bridge().ShowLuckyDogSlotBridge());
        // A second show within one second is refused. After a one-second real sleep it is allowed
        // again, so the limit reads the wall clock; two draws are counted as used.
        assertFalse(bridge().ShowLuckyDogSlotBridge());
        Thread.sleep(1000);
        assertTrue(bridge().ShowLuckyDogSlotBridge());
        bridge().GetCheckViewBridge();
        assertEquals(Arrays.asList(0, 1, 0, 0, 1, 2, 3), LuckyDogSdk.actions);
        assertEquals(2, app.getSharedPreferences("luckydog_standin", 0).getInt("slot_draws_used", 0));
    }

    @Test
    public void tableRefreshesOnANewDayOfServerTime() {
        int[][] t = new int[25][];
        for (int i = 0; i < 25; i++) t[i] = new int[]{0, 3};
        LuckyTable.saveTable(t);
        Calendar c = Calendar.getInstance();
        // The last refresh is at ten past midnight and the server time is ten to midnight on the
        // same day, so no refresh happens and level 1 keeps 0.
        c.set(2026, 3, 8, 0, 10);
        prefs().putLong("LUCKDOG_CONSTANT_LAST_REFLUSH_TIME", c.getTimeInMillis());
        c.set(2026, 3, 8, 23, 50);
        prefs().putLong("key_time_for_server", c.getTimeInMillis());
        assertEquals(0, LuckyTable.loadTable()[0][0]);
        // Server time moves past midnight, so loadTable refreshes. Level 1 becomes {1, 3}, level 2
        // becomes {3, 3}, and that server time is stored as the new refresh time.
        c.set(2026, 3, 9, 0, 10);
        prefs().putLong("key_time_for_server", c.getTimeInMillis());
        int[][] fresh = LuckyTable.loadTable();
        assertArrayEquals(new int[]{1, 3}, fresh[0]);
        assertArrayEquals(new int[]{3, 3}, fresh[1]);
        assertEquals(c.getTimeInMillis(), prefs().getLong("LUCKDOG_CONSTANT_LAST_REFLUSH_TIME", 0));
    }
}
