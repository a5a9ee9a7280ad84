package com.fungameplay.gamesdk.common.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.http.device.DeviceInfo;

import java.util.Locale;

/**
 * Stand-in for the game SDK's device helper: device values from Android's APIs.
 */
public final class Machine {
    private Machine() {
    }

    /** The SIM's country, else the network's, else the device locale's; upper case, never null. */
    public static String getCountry(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null ? country.toUpperCase(Locale.US) : "";
    }

    /** The device's Android id, "" when there is none. */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
