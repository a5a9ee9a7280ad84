/*
 * onAdClosed has an empty default, so implementers may ignore closing.
 */
package com.beldafen.advertisingsdk;

/**
 * Load and close events of a banner or scene ad.
 */
public interface BannerListener {
    void onAdLoaded();

    void onAdFailed();

    default void onAdClosed() {
    }
}
