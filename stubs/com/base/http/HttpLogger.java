package com.base.http;

import android.util.Log;

/**
 * Stand-in for the HTTP client library's logger: writes to android.util.Log.
 */
public final class HttpLogger {
    private static final String TAG = "HttpLogger";

    private HttpLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
