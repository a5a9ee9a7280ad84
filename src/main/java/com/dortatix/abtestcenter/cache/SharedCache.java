/*
 * get returns one url's VALUE_KEY only while the entry is fresh. prepare sweeps the whole
 * preference file and removes stale or unparsable entries in one apply. Freshness is measured
 * against the device clock at each call.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the replies AbTestRequest keeps in the "ab_net_cache" preferences: under each url, a JSON
 * entry with the reply (VALUE_KEY) and the time it arrived (TIME_KEY). An entry is fresh for
 * {@link #TTL_MS}.
 */
public final class SharedCache {
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long TTL_MS = 60 * 60 * 1000L;
    private static final String PREFS = "ab_net_cache";

    private SharedCache() {
    }

    /** The fresh reply kept for the url, else null. */
    public static String get(Context context, String url) {
        String entry = prefs(context).getString(url, null);
        if (entry == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(entry);
            // getString throws when VALUE_KEY is missing, and the catch turns that into null.
            return isFresh(json) ? json.getString("VALUE_KEY") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Drops the entries that are no longer fresh. */
    public static void prepare(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                // String.valueOf passes non-string values to the parser. It rejects them, so those
                // entries are removed too.
                if (!isFresh(new JSONObject(String.valueOf(entry.getValue())))) {
                    editor.remove(entry.getKey());
                }
            } catch (JSONException e) {
                editor.remove(entry.getKey());
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a get right
        // after sees the removals.
        editor.apply();
    }

    private static boolean isFresh(JSONObject entry) {
        // A missing TIME_KEY reads as 0, so the entry is stale. Example: an entry stored at 1,000
        // and checked at 3,601,000 has an age of exactly TTL_MS, so it is no longer fresh.
        return System.currentTimeMillis() - entry.optLong("TIME_KEY") < TTL_MS;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
