/*
 * Lets AdSourceManager hand a virtual id's request to its owner for setup once, then again on each
 * re-registration.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

import com.beldafen.advertisingsdk.adsdk.AdRequest;

/**
 * Told when a virtual id's request is first registered (to set it up) and on each later register.
 */
public interface AdRequestListener {
    void onCreate(AdRequest adRequest);

    void onUpdate(AdRequest adRequest);
}
