/*
 * Built by CommonSceneAd from its parsed config and passed to AdSdkConfig listeners.
 */
package com.beldafen.advertisingsdk;

/**
 * Ad timing handed to the app: refresh and ad interval in seconds, and the number of completed
 * levels before ads show.
 */
public class AbConfig {
    public int refreshInterval;
    public int startLevel;
    public int adInterval;

    /** Filled from ad_refresh_split and ad_finish_show. */
    public static class AbConfigBuilder {
        public int refreshInterval;
        public int finishShowInterval;

        /**
         * Copies refreshInterval into both refreshInterval and adInterval, and finishShowInterval
         * into startLevel; e.g. refresh 30 and finish 2 give intervals 30 and 30 and startLevel 2.
         */
        public AbConfig build() {
            AbConfig config = new AbConfig();
            config.refreshInterval = refreshInterval;
            config.adInterval = refreshInterval;
            config.startLevel = finishShowInterval;
            return config;
        }
    }
}
