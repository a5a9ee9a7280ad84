/*
 * Logs under one tag through android.util.Log and checks the public enabled flag on every call.
 */
package com.dortatix.abtestcenter.util;

import android.util.Log;

/**
 * Debug logging of the A/B library, off unless {@link #enabled}. The calls carry no message, so
 * each logs where it was called from.
 */
public final class Logger {
    private static final String TAG = "AbTestCenter";
    public static boolean enabled;

    private Logger() {
    }

    public static void logDebug() {
        if (enabled) {
            Log.d(TAG, caller());
        }
    }

    public static void logError() {
        if (enabled) {
            Log.e(TAG, caller());
        }
    }

    private static String caller() {
        // Index 2 skips caller() and logDebug or logError, leaving the frame that called the
        // logger.
        return String.valueOf(new Throwable().getStackTrace()[2]);
    }
}
