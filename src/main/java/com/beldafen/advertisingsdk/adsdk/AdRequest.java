/*
 * Plain state holder that AdSourceManager creates and keeps per virtual id; the owner fills it in
 * its onCreate through the setters and the public networkAdapter field.
 */
package com.beldafen.advertisingsdk.adsdk;

import com.beldafen.advertisingsdk.adsdk.listener.AdConfigCallback;
import com.beldafen.advertisingsdk.adsdk.load.AdLoadCallback;
import com.beldafen.advertisingsdk.adsdk.load.AdRequestOptions;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkAdapter;
import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;

/**
 * One virtual id's request, set up by its AdRequestListener. Its load parameters last across
 * loads: the config callback fills them when set and again before each load.
 */
public class AdRequest {
    public AdNetworkAdapter networkAdapter;

    final AdLoadParams params = new AdLoadParams();
    AdRequestOptions options;
    /**
     * Package-private so AdSourceManager can call it directly; it must be set before any load
     * answers.
     */
    AdLoadCallback loadCallback;
    AdConfigCallback configCallback;

    AdRequest() {
    }

    public void setOptions(AdRequestOptions options) {
        this.options = options;
    }

    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setConfigCallback(AdConfigCallback configCallback) {
        this.configCallback = configCallback;
        // Called at once, so params hold the owner's settings even before the first load.
        configCallback.onConfigure(params);
    }
}
