/*
 * Implemented by AdSourceManager for each loaded source, to turn network events into request
 * callbacks.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

/**
 * Events of a loaded ad source, each with the network's ad object.
 */
public interface AdEventListener {
    void onAdShown(Object adObj);

    void onAdLoaded(Object adObj);

    void onAdHidden(Object adObj);

    void onAdClicked(Object adObj);
}
