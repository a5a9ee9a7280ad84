/*
 * Wraps one private SharedPreferences file named after the app package behind a singleton built on
 * first use, with typed getters and setters for the app's flags, times and remote settings. Every
 * write goes through apply, so a new value is visible to reads at once while the disk write
 * happens in the background.
 */
package com.obbevel.blast.shooter.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbevel.blast.shooter.GameApplication;

public class PreferenceStore {
    public SharedPreferences prefs;
    private static PreferenceStore instance = null;

    private PreferenceStore() {
        prefs = GameApplication.getAppContext().getSharedPreferences(GameApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        synchronized (PreferenceStore.class) {
            if (instance == null) {
                synchronized (PreferenceStore.class) {
                    if (instance == null) {
                        instance = new PreferenceStore();
                    }
                }
            }

        }
        return instance;
    }

    /**
     * This class's methods can only write true; getBoolean returns false for any key never set.
     */
    public final void putTrue(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public final long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public final void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public final long getLastUploadTime() {
        // -1 means that no upload time was ever stored.
        return this.getLong("statistic_last_upload_time", -1L);
    }

}
