/*
 * A process-wide singleton built from the application context. The asset is parsed once into
 * defaults, while preferences are read live at each getString. A registered preference listener
 * fans writes out to the ConfigListeners added per key, calling them outside this object's lock.
 */
package com.beldafen.advertisingsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldafen.advertisingsdk.util.AssetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad settings: a JSON object shipped as the asset {@link #ASSET_NAME}, key to value. A string
 * written under the same key to the SharedPreferences {@link #PREFS_NAME} overrides the asset's
 * value, and writing it tells that key's listeners.
 */
public class ConfigStore {
    public static final String ASSET_NAME = "adsdk_config.json";
    public static final String PREFS_NAME = "adsdk_config";

    private static ConfigStore instance;

    private final SharedPreferences prefs;
    private final JSONObject defaults;
    private final Map<String, List<ConfigListener>> listeners = new HashMap<>();
    // Held here: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    notifyChanged(key);
                }
            };

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            // The application context keeps any activity out of the static instance.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Registered for the life of the process and never unregistered.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        JSONObject values = new JSONObject();
        String text = AssetUtils.readText(context, ASSET_NAME);
        if (text != null) {
            try {
                values = new JSONObject(text);
            } catch (JSONException e) {
                // A broken settings file reads as empty.
            }
        }
        // defaults is fixed after construction; only the preferences change values later.
        defaults = values;
    }

    /**
     * Duplicates are kept, so adding the same listener twice calls it twice per change.
     */
    public synchronized void addListener(String key, ConfigListener listener) {
        List<ConfigListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
    }

    /**
     * The value for key: a string as is, a JSON array or object as its JSON text; null when absent.
     */
    public String getString(String key) {
        // contains is checked first, so a stored override wins even over a key the asset also has;
        // e.g. asset "a":[1] with pref a="[2]" gives "[2]".
        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        }
        // Non-string asset values come back as their JSON text, so the number 30 becomes "30".
        Object value = defaults.opt(key);
        return value == null ? null : value.toString();
    }

    /** A null key (the preferences were cleared) tells every listener. */
    private void notifyChanged(String key) {
        List<ConfigListener> toNotify = new ArrayList<>();
        // Listeners are copied under the lock and called after it, so a listener may add listeners
        // or read values without deadlock or concurrent modification.
        synchronized (this) {
            for (Map.Entry<String, List<ConfigListener>> entry : listeners.entrySet()) {
                if (key == null || key.equals(entry.getKey())) {
                    toNotify.addAll(entry.getValue());
                }
            }
        }
        for (ConfigListener listener : toNotify) {
            listener.onConfigChanged();
        }
    }

    public interface ConfigListener {
        void onConfigChanged();
    }
}
