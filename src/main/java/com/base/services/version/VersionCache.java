/*
 * Keeps the last version response per key in the private version_cache preferences, next to a
 * key_time entry that records when it was saved. A load returns null once the entry is older than
 * the time-to-live.
 */
package com.base.services.version;

import android.content.Context;
import android.content.SharedPreferences;

public final class VersionCache {
    private static boolean enabled = true;
    /**
     * Four hours: 4 * 60 * 60 = 14400 seconds.
     */
    private static long cacheTtlSeconds = 4 * 60 * 60;

    public final static void saveVersion(Context con, final String key, String responseBody) {
        if (enabled) {
        	SharedPreferences sharedPrefs = con.getSharedPreferences("version_cache",Context.MODE_PRIVATE);
        	sharedPrefs.edit()
            .putString(key, responseBody)
            .putLong(key + "_time",System.currentTimeMillis())
            .apply();
        }
    }

    public final static String loadVersion(Context con, final String key) {
        if (!enabled) {
            return null;
        }
        SharedPreferences sharedPrefs = con.getSharedPreferences("version_cache",Context.MODE_PRIVATE);
        final long savedTime = sharedPrefs.getLong(key + "_time", 0);
        // 0 is the getLong default, so a key that was never saved reads as a miss.
        if (savedTime == 0L) {
            return null;
        }
        final long timeDiff = System.currentTimeMillis() - savedTime;
        // For example, an entry saved 15000000 ms ago exceeds 14400000 ms and misses.
        if (timeDiff > cacheTtlSeconds * 1000) {
            return null;
        }
        return sharedPrefs.getString(key, null);
    }
}
