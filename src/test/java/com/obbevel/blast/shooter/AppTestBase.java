/*
 * Shared base for the Robolectric tests of the game app. Each test class starts StandInServers
 * once. Each test takes the context of the GameApplication that Robolectric has just created, then
 * runs the main looper until background replies have landed. After each test, process-wide statics
 * are cleared by reflection so the next application start builds them afresh. Subclasses get
 * helpers for the Unity bridge, the preference store, the messages sent to Unity and the upload
 * log lines.
 */
package com.obbevel.blast.shooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.unityevent.UnityEventHandler;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * Robolectric starts GameApplication before each test; the stand-in servers answer it. The
 * singletons keep the last test's context, so each test drops them afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Fully qualified names of classes that cache an instance in a static field of their own type;
     * dropSingletons nulls each such field. If a name no longer resolves, Class.forName throws and
     * every test's teardown fails.
     */
    private static final String[] SINGLETONS = {
            "com.obbevel.blast.shooter.SdkInitializer", "com.obbevel.blast.shooter.UnityPlayerActivity",
            "com.obbevel.blast.shooter.c.PreferenceStore", "com.obbevel.blast.shooter.c.AbTestManager",
            "com.obbevel.blast.shooter.ad.AdController", "com.obbevel.blast.shooter.unityevent.UnityEventHandler",
            "com.obbevel.blast.shooter.statistic.schedule.AlarmScheduler",
            "com.beldafen.advertisingsdk.banner.BannerAdManager", "com.beldafen.advertisingsdk.adsdk.AdSourceManager",
            "com.beldafen.advertisingsdk.config.ConfigStore", "com.beldafen.advertisingsdk.interstitial.AdvertisingManager",
            "com.dortatix.abtestcenter.HttpDispatcher", "com.cs.statistic.StatisticsManager",
            "com.cs.bd.luckydog.core.LuckyDogSdk", "com.cs.bd.luckydog.core.LuckyDogClient"};

    protected Context app;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void settleStart() throws Exception {
        // Read in @Before, after Robolectric has created this test's application, so it never
        // holds an earlier test's context.
        app = GameApplication.getAppContext();
        settle();
    }

    @After
    public void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose declared type is the class itself are cleared, such as
                // a static PreferenceStore field inside PreferenceStore; other statics of these
                // classes keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    setStatic(type, field.getName(), null);
                }
            }
        }
        // These statics are not self-typed, so the loop above skips them and each is reset by
        // name; sceneAds is emptied in place rather than replaced.
        setStatic(Class.forName("com.beldafen.advertisingsdk.banner.BannerAdManager"), "initialized", false);
        setStatic(Class.forName("com.obbevel.blast.shooter.luckydog.LuckyDogManager"), "table", null);
        Field sceneAds = Class.forName("com.beldafen.advertisingsdk.AdSdk").getDeclaredField("sceneAds");
        sceneAds.setAccessible(true);
        ((Map<?, ?>) sceneAds.get(null)).clear();
        UnityPlayer.messages.clear();
        // Called again after every test because several tests call StandInServers.stop() to make
        // the server unreachable.
        StandInServers.start();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static UnityEventHandler bridge() {
        return UnityEventHandler.getInstance();
    }

    protected static PreferenceStore prefs() {
        return PreferenceStore.getInstance();
    }

    /** Runs the main looper's due work while background replies arrive. */
    protected static void settle() throws InterruptedException {
        // 25 rounds of 40 ms give background threads about one second of real time. Each round
        // runs only main-looper work already due and does not move the fake clock.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    protected static List<String> messages() {
        return UnityPlayer.messages;
    }

    /** The uploads that the statistics SDK stand-in recorded. */
    protected List<String> uploads() throws Exception {
        File log = new File(app.getFilesDir(), "statistics.log");
        // A missing log means nothing has been uploaded yet, so an empty list is returned instead
        // of an exception.
        return log.exists() ? Files.readAllLines(log.toPath()) : Collections.emptyList();
    }
}
