package com.cs.bd.luckydog.core;

/**
 * Stand-in for the lucky-dog game server SDK's slot entrance: available while the SDK is ready
 * and the user has slot draws left today.
 */
public class Entrance {

    Entrance() {
    }

    public boolean isAvailable() {
        return LuckyDogSdk.getInstance(null).isReady()
                && LuckyDogClient.getInstance(null).slotDrawsLeft() > 0;
    }
}
