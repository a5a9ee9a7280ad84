package com.base.http.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Stand-in for the HTTP client library's device values, read from Android's APIs. String values are
 * never null ("" when unknown).
 */
public final class DeviceInfo {
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_OTHER = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    private DeviceInfo() {
    }

    /** The app's versionCode, 0 if unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's string resource "cfg_commerce_channel". */
    public static String getChannel(Context context) {
        int id = context.getResources().getIdentifier("cfg_commerce_channel", "string",
                context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** Country of the device's locale, e.g. "US". */
    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /** Language of the device's locale, e.g. "en". */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Type of the active network: -1 none or not connected, 1 wifi, 2 mobile, 0 any other.
     */
    public static int getNetworkType2(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /** Build.MODEL. */
    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Build.VERSION.RELEASE, e.g. "15". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** The SIM's country code (ISO, as the TelephonyManager gives it). */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country;
    }

    /** Whether the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
