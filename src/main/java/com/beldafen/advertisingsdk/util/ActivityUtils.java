/*
 * Holds one process-wide activity in a static field. The getter returns whatever was last set, or
 * null before any call to the setter.
 */
package com.beldafen.advertisingsdk.util;

import android.app.Activity;

/**
 * The activity the ad networks attach to, kept current by AdSdk's lifecycle callbacks.
 */
public final class ActivityUtils {
    private static Activity currentActivity;

    private ActivityUtils() {
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
