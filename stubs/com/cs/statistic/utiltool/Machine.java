package com.cs.statistic.utiltool;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the statistics SDK's device helper: device values from Android's APIs.
 */
public final class Machine {
    private Machine() {
    }

    /** The device's Android id, "" when there is none. */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
