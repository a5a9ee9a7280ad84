/*
 * Stateless lookup: every call re-reads and re-parses the stored JSON, so config changes take
 * effect on the next load without listeners.
 */
package com.beldafen.advertisingsdk.adsdk.network;

import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.config.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which network serves a virtual id, read at each ask from the ConfigStore key {@link #KEY}: a JSON
 * object from virtual id to {"source_type": type, "unit_id": id}. Source type 20 is a MAX banner,
 * 51 a MoPub interstitial.
 */
public class AdNetworkConfig {
    public static final String KEY = "ad_networks";

    /** The source type serving virtualId, 0 when none. */
    public int getSourceType(int virtualId) {
        JSONObject entry = getEntry(virtualId);
        // E.g. with {"7":{"source_type":51,"unit_id":"u"}}, getSourceType(7) is 51 and
        // getSourceType(8) is 0.
        return entry == null ? 0 : entry.optInt("source_type");
    }

    /** The network's unit id for virtualId, "" when none. */
    public String getUnitId(int virtualId) {
        JSONObject entry = getEntry(virtualId);
        return entry == null ? "" : entry.optString("unit_id");
    }

    /**
     * Ids are looked up as their decimal string. An absent key, a non-object entry or unparsable
     * text all give null, which callers turn into 0 and "".
     */
    private JSONObject getEntry(int virtualId) {
        String json = ConfigStore.getInstance(AdSdk.getContext()).getString(KEY);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).optJSONObject(String.valueOf(virtualId));
        } catch (JSONException e) {
            return null;
        }
    }
}
