package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's settings: holds the verbose logging flag.
 */
public class AppLovinSdkSettings {
    private boolean verboseLogging;

    /**
     * This stub only stores the flag and nothing reads it, whereas AppLovin turns on its verbose
     * log output.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
