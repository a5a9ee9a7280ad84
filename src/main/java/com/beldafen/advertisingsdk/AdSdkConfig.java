/*
 * Callback interface through which CommonSceneAd pushes each freshly read ad timing.
 */
package com.beldafen.advertisingsdk;

/**
 * Receives an ad slot's configuration each time it is read.
 */
@FunctionalInterface
public interface AdSdkConfig {
    void updateAbConfig(AbConfig config);
}
