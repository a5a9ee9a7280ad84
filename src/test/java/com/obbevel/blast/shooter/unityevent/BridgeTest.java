/*
 * Robolectric tests for the Unity bridge and its helpers. Calls made from another thread must
 * reach every registered observer only after the main looper runs, in call order and on the main
 * thread. Version, device and first-install answers are checked against stored preferences, and
 * the day count is traced from a stored first-start time. Outgoing Unity messages and the service
 * starts that follow a boot broadcast are read back in order.
 */
package com.obbevel.blast.shooter.unityevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.beldafen.advertisingsdk.banner.BannerAdManager;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.daemon.DaemonService;
import com.obbevel.blast.shooter.daemon.MainService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class BridgeTest extends AppTestBase {

    @Test
    public void unityCallsReachEveryObserverOnTheMainThread() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        List<String> calls = new ArrayList<>();
        bridge().registerObserver("recorder", (ExtendedUnityBridge) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ExtendedUnityBridge.class}, (proxy, method, args) -> {
                    // Each call is recorded as its name, its arguments and whether it ran on the
                    // main looper; for example, PayBridge(3) on the main thread gives
                    // "PayBridge[3]true".
                    calls.add(method.getName() + Arrays.toString(args) + (Looper.myLooper() == Looper.getMainLooper()));
                    // Returning null works only because the methods called here return void; a
                    // proxied method with a primitive return would throw NullPointerException on
                    // unboxing.
                    return null;
                }));
        // The bridge calls come from a second thread, so the test can see whether they are handed
        // over to the main thread.
        Thread unity = new Thread(() -> {
            bridge().PayBridge(3);
            bridge().SetBannerActiveBridge(false);
        });
        unity.start();
        // join() makes sure both calls have returned before the first assertion runs.
        unity.join();
        // The list is still empty after both calls have returned, so the observers were not run on
        // the calling thread.
        assertTrue(calls.isEmpty());
        settle();
        // After settle(), the entries are expected in call order, each ending in true (run on the
        // main thread).
        assertEquals(Arrays.asList("PayBridge[3]true", "SetBannerActiveBridge[false]true"), calls);
        // SetBannerActiveBridge(false) is expected to leave the banner manager's visibility at
        // View.GONE.
        assertEquals(View.GONE, BannerAdManager.getInstance().visibility);
    }

    @Test
    public void appAndDeviceAnswers() throws Exception {
        assertEquals(5, bridge().GetVersionCodeBridge());
        assertEquals("1.0.5", bridge().GetVersionNameBridge());
        // The test fails with JSONException if the answer is not a JSON object.
        JSONObject info = new JSONObject(bridge().GetDevicesInfoBridge());
        assertEquals(5, info.getInt("app_version_number"));
        assertEquals("200", info.getString("channel"));
        assertEquals(Build.MODEL, info.getString("phone_model"));
        assertEquals("userbuy", info.getString("user_type"));
    }

    @Test
    public void firstLaunchThenSameVersionThenUpdate() {
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The first setup counts as a first install, yet the version is not reported as changed.
        assertTrue(bridge().IsFirstInstallBridge());
        assertFalse(AppUtils.isVersionChanged(app));
        // After the activity has paused and stopped, the same install is no longer reported as a
        // first install.
        first.pause().stop();
        assertFalse(bridge().IsFirstInstallBridge());
        assertFalse(AppUtils.isVersionChanged(app));
        // Storing 4 under key_version_code, one below the current version code 5, must make
        // isVersionChanged true.
        prefs().putInt("key_version_code", 4);
        assertTrue(AppUtils.isVersionChanged(app));
    }

    @Test
    public void daysSinceFirstStartCountFromOne() {
        // One day in milliseconds is 86,400,000; the L makes day, and every product with it, a
        // long.
        long day = 24 * 3600 * 1000L;
        // With no stored start time, the first count must be 1, and a start time above 0 must then
        // be stored.
        prefs().prefs.edit().remove("KEY_FIRST_START_APP").commit();
        assertEquals(1, AppUtils.getDaysSinceFirstStart(app));
        assertTrue(prefs().getLong("KEY_FIRST_START_APP", 0) > 0);
        // Two days and one second back gives 2 whole days elapsed, and counting from 1 gives 3.
        prefs().putLong("KEY_FIRST_START_APP", System.currentTimeMillis() - 2 * day - 1000);
        assertEquals(3, AppUtils.getDaysSinceFirstStart(app));
    }

    @Test
    public void messagesReachUnity() {
        UnityEventHandler.sendResponseToUnity("107:1.0");
        UnityEventHandler.setUseLocalTime();
        UnityEventHandler.setOfficialServer();
        UnityEventHandler.openUnityLog(true);
        UnityEventHandler.showPrivateDialog(false);
        UnityEventHandler.quitGame();
        // Each message is expected as Receiver.Method: argument, with flags sent as 1 or 0; for
        // example, openUnityLog(true) gives UnityLog: 1.
        assertEquals(Arrays.asList("PlatformToUnity.Response: 107:1.0", "PlatformToUnity.SetUseNetWorkTime: 0",
                "PlatformToUnity.UseOfficialServer: 0", "PlatformToUnity.UnityLog: 1",
                "PlatformToUnity.ShowPrivateDialog: 0", "PlatformToUnity.QuitGame: quit"), messages());
    }

    @Test
    public void keepAliveStartsBothServices() throws Exception {
        // A boot broadcast is expected to start MainService and then DaemonService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // The application's shadow records started services, and each getNextStartedService() call
        // takes the next one in start order.
        ShadowApplication shadow = shadowOf(Robolectric.buildService(MainService.class).get().getApplication());
        assertEquals(MainService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(DaemonService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        // Starting MainService with its own intent (flags 0, start id 1) must start only
        // DaemonService, not MainService again.
        Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).startCommand(0, 1);
        assertEquals(DaemonService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        // Null means no further service start was recorded.
        assertNull(shadow.getNextStartedService());
    }
}
