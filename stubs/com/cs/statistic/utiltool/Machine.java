package com.cs.statistic.utiltool;

import android.content.Context;

import com.base.http.device.DeviceInfo;

/**
 * Stand-in for the statistics SDK's device helper: device values from Android's APIs.
 */
public final class Machine {
    private Machine() {
    }

    /** The device's Android id, "" when there is none. */
    public static String getAndroidId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
