/*
 * Keeps the application context in a static field, which also serves as the initialized flag, and
 * installs a lifecycle tracker that feeds ActivityUtils. init must run before getSceneAd returns
 * anything. Scene ads are cached by name, and each one reads its own settings through ConfigStore.
 */
package com.beldafen.advertisingsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.beldafen.advertisingsdk.commonscenead.CommonSceneAd;
import com.beldafen.advertisingsdk.util.ActivityUtils;
import com.beldafen.advertisingsdk.util.AssetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the ad SDK: keeps the app context, follows the current activity and hands out
 * the scene ads by name.
 */
public final class AdSdk {
    private static Context context;
    private static final Map<String, CommonSceneAd> sceneAds = new HashMap<>();

    private AdSdk() {
    }

    /**
     * Test mode (releaseMode false) only when the assets hold test_mode.txt reading "true".
     */
    public static void init(Context context) {
        // The application context is kept because the Application cast below needs it, and it
        // outlives any activity passed in.
        AdSdk.context = context.getApplicationContext();
        ((Application) AdSdk.context).registerActivityLifecycleCallbacks(new ActivityTracker());
        // Comparing from the literal keeps a null read from throwing; any other text leaves
        // release mode as it was.
        if ("true".equals(AssetUtils.readText("test_mode.txt"))) {
            AssetUtils.releaseMode = false;
        }
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * One scene ad per name, created on first ask; null before init.
     */
    public static synchronized CommonSceneAd getSceneAd(String name) {
        if (!isInitialized()) {
            return null;
        }
        CommonSceneAd sceneAd = sceneAds.get(name);
        // The map is never cleared, so a name's scene ad, with its config listener, lives as long
        // as the process.
        if (sceneAd == null) {
            sceneAd = new CommonSceneAd(context, name);
            sceneAds.put(name, sceneAd);
        }
        return sceneAd;
    }

    /** Keeps ActivityUtils pointing at the most recently created or resumed activity. */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityUtils.setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityUtils.setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The check keeps a newer activity, already set by its own create or resume, from
            // being cleared when an older one is destroyed later.
            if (ActivityUtils.getCurrentActivity() == activity) {
                ActivityUtils.setCurrentActivity(null);
            }
        }
    }
}
