/*
 * AdSourceManager calls these with the request's single AdLoadParams object, so every call for one
 * request sees the same parameters.
 */
package com.beldafen.advertisingsdk.adsdk.load;

import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * Results of a request's loads, and the loaded source's events: onAdRefresh when the source
 * reports new content, onAdDestroyed when it is hidden.
 */
public interface AdLoadCallback {
    void onAdLoaded(AdSource source, AdLoadParams adLoadParams);

    /**
     * message is a short reason text from the network adapter, such as a timeout.
     */
    void onAdFailed(String message, AdLoadParams adLoadParams);

    void onAdRefresh(AdLoadParams adLoadParams, AdSource source);

    void onAdDestroyed(AdLoadParams adLoadParams, AdSource source);
}
