/*
 * Lets the owner of a request write its current settings into the shared parameters object.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;

/**
 * Fills a request's load parameters: when set on the request and again before each load.
 */
public interface AdConfigCallback {
    void onConfigure(AdLoadParams adLoadParams);
}
