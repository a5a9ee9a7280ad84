/*
 * Ties one named config to one virtual ad id. readConfig parses the ConfigStore entry into fields,
 * and store changes re-run it and push an AbConfig to configListener. loadAd registers the id with
 * AdSourceManager and starts a load whose answer reaches the BannerListener. show displays the
 * cached ad and marks it used; its later hidden event removes and destroys it and calls
 * onAdClosed. loadAd must come before any load callback, since the callbacks use listener.
 */
package com.beldafen.advertisingsdk.commonscenead;

import android.app.Activity;
import android.content.Context;

import com.beldafen.advertisingsdk.AbConfig;
import com.beldafen.advertisingsdk.AdSdkConfig;
import com.beldafen.advertisingsdk.BannerListener;
import com.beldafen.advertisingsdk.adsdk.AdRequest;
import com.beldafen.advertisingsdk.adsdk.AdSourceManager;
import com.beldafen.advertisingsdk.adsdk.listener.AdConfigCallback;
import com.beldafen.advertisingsdk.adsdk.listener.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.load.AdLoadCallback;
import com.beldafen.advertisingsdk.adsdk.load.AdRequestOptions;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkAdapter;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkConfig;
import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.config.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A full-screen ad shown at points of the game, one per name. Its config is the ConfigStore key
 * name + "_config", shaped like the banner's ad_config. Only the listener of the latest loadAd
 * call gets events.
 */
public class CommonSceneAd {
    private static final int MODULE_ID = 3002;

    /**
     * Public and settable at any time; updateAbConfig hands nothing out while it is null.
     */
    public AdSdkConfig configListener;

    private final Context context;
    private final String configKey;
    private boolean adEnabled;
    private int refreshInterval;
    private int finishShowInterval;
    /**
     * Zero when the config lacks ad_virtual_id, which makes loadAd return early.
     */
    private int virtualAdId;

    private BannerListener listener;
    private Activity activity;

    // Held here as ConfigStore's listener.
    private final ConfigStore.ConfigListener configCallback = new ConfigStore.ConfigListener() {
        @Override
        public void onConfigChanged() {
            updateAbConfig();
        }
    };

    private final AdConfigCallback adConfigCallback = new AdConfigCallback() {
        @Override
        public void onConfigure(AdLoadParams adLoadParams) {
            // Read at each load, so a config change or a new loadAd activity applies to the next
            // load.
            adLoadParams.enabled = adEnabled;
            adLoadParams.activity = activity;
        }
    };

    private final AdLoadCallback adLoadCallback = new AdLoadCallback() {
        @Override
        public void onAdLoaded(AdSource source, AdLoadParams adLoadParams) {
            listener.onAdLoaded();
        }

        @Override
        public void onAdFailed(String message, AdLoadParams adLoadParams) {
            listener.onAdFailed();
        }

        @Override
        public void onAdRefresh(AdLoadParams adLoadParams, AdSource source) {
        }

        /** The shown ad was closed: it is released and the listener told. */
        @Override
        public void onAdDestroyed(AdLoadParams adLoadParams, AdSource source) {
            AdSourceManager manager = AdSourceManager.getInstance();
            // Removed only if still cached, so a newer ad loaded in the meantime is kept.
            if (manager.sourceCache.get(source.getVirtualId()) == source) {
                manager.sourceCache.remove(source.getVirtualId());
            }
            source.destroy();
            listener.onAdClosed();
        }
    };

    public CommonSceneAd(Context context, String name) {
        this.context = context;
        // E.g. the name "level_end" reads the key "level_end_config".
        this.configKey = name + "_config";
        // The listener is registered before the first read and is never removed, so this object
        // stays reachable from ConfigStore.
        ConfigStore.getInstance(context).addListener(configKey, configCallback);
        // Only the fields are set here; configListener cannot be set yet, so nothing is handed
        // out.
        readConfig();
    }

    /**
     * Reads the config and hands it to configListener. A missing or broken config turns the ad
     * off and hands nothing.
     */
    public final void updateAbConfig() {
        if (readConfig() && configListener != null) {
            AbConfig.AbConfigBuilder builder = new AbConfig.AbConfigBuilder();
            builder.refreshInterval = refreshInterval;
            builder.finishShowInterval = finishShowInterval;
            configListener.updateAbConfig(builder.build());
        }
    }

    private boolean readConfig() {
        try {
            // Only the array's first object counts; e.g.
            // [{"ad_switch":1,"ad_refresh_split":30,"ad_finish_show":2,"ad_virtual_id":5}] enables
            // virtual id 5 with refresh 30 and startLevel 2.
            JSONObject configObj = new JSONArray(ConfigStore.getInstance(context).getString(configKey)).getJSONObject(0);
            // optInt gives 0 for absent keys, so a missing ad_switch means off.
            adEnabled = configObj.optInt("ad_switch") == 1;
            refreshInterval = configObj.optInt("ad_refresh_split");
            finishShowInterval = configObj.optInt("ad_finish_show");
            virtualAdId = configObj.optInt("ad_virtual_id");
            return true;
        } catch (Exception e) {
            // The other fields keep their last good values; only the switch is forced off.
            adEnabled = false;
            return false;
        }
    }

    /**
     * Loads a new ad; the result goes to listener. Does nothing while the ad is off or has no
     * virtual id.
     */
    public final void loadAd(BannerListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // Listener and activity are stored before this check, so a later load still uses them.
        if (!adEnabled || virtualAdId <= 0) {
            return;
        }
        AdSourceManager.getInstance().registerRequest(MODULE_ID, virtualAdId, new AdRequestListener() {
            @Override
            public void onCreate(AdRequest adRequest) {
                // Runs only on the id's first registration; setConfigCallback fills params at
                // once.
                adRequest.setOptions(new AdRequestOptions());
                adRequest.setLoadCallback(adLoadCallback);
                adRequest.setConfigCallback(adConfigCallback);
                // A fresh config object is enough, since AdNetworkConfig reads the store on each
                // call.
                adRequest.networkAdapter = new AdNetworkAdapter(new AdNetworkConfig());
            }

            @Override
            public void onUpdate(AdRequest adRequest) {
                // The config callback reads the current fields, so nothing changes here.
            }
        });
        // Every call starts a new load, even when an unshown ad is cached; AdSourceManager then
        // destroys the unshown one it replaces.
        AdSourceManager.getInstance().loadAd(virtualAdId);
    }

    /**
     * Shows the loaded ad once. False when the ad is off or none is loaded.
     */
    public final boolean show() {
        if (!adEnabled) {
            return false;
        }
        AdSourceManager manager = AdSourceManager.getInstance();
        AdSource source = manager.getCachedSource(virtualAdId);
        // If source.show() fails, the ad stays cached and usable for another try.
        if (source == null || !source.show()) {
            return false;
        }
        // Marking it destroyed hides it from getCachedSource, so it cannot be shown twice;
        // markShown keeps it as the current source until it is hidden.
        source.markDestroyed();
        manager.markShown(virtualAdId);
        return true;
    }
}
