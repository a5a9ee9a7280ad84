/*
 * Static helpers for app and device facts: the process name, first-launch and version-change
 * checks based on a stored version code, days since first start, the installed version code,
 * network state, and a server clock sync. The launch and day checks read and write
 * PreferenceStore. syncServerTime either takes the local clock in test mode or fetches the time
 * through a Volley queue that SdkInitializer holds and that is created on first use, storing the
 * answer under the same keys in both paths.
 */
package com.obbevel.blast.shooter.c;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.base.microservicesbase.ServiceConfig;
import com.obbevel.blast.shooter.SdkInitializer;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.cs.bd.ad.AdSdkApi;
import com.beldafen.advertisingsdk.util.AssetUtils;

import java.util.Calendar;

import org.json.JSONObject;

public final class AppUtils {

    /**
     * 获取当前进程名
     *
     * @return 当前进程名
     */
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running processes; null comes back when none
        // matches or the lookup throws, for example when the process list is null.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * 判断App是第一次启动
     *
     * @return true：是
     */
    public final static boolean isFirstLaunch() {
        // Only checks whether any version code was ever stored under key_version_code; the stored
        // value itself is not compared.
        int lastVersionCode = PreferenceStore.getInstance().getInt("key_version_code", 0);
        if (lastVersionCode == 0) {
            return true;
        }
        return false;

    }

    public static boolean isVersionChanged(Context context) {
        int lastVersionCode = PreferenceStore.getInstance().getInt("key_version_code", 0);
        // No stored code counts as no change, so on a first launch this returns false while
        // isFirstLaunch returns true.
        if (lastVersionCode == 0) {
            return false;
        }
        int versionCode = getVersionCode(context);
        // Any difference counts as a change, including an installed code lower than the stored
        // one.
        if (versionCode != lastVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    public static int getDaysSinceFirstStart(Context context) {
        int cDays = 0;
        try {
            /*计算活跃天数，从1天开始 */
            long firstTime = PreferenceStore.getInstance().getLong("KEY_FIRST_START_APP", 0);
            // The ad SDK computes the count from the stored first-start time; the fallback below
            // runs only when that call throws.
            cDays = AdSdkApi.calculateCDays(context, firstTime);
        } catch (Exception e) {
            long firstTime = PreferenceStore.getInstance().getLong("KEY_FIRST_START_APP", 0);
            if (firstTime == 0) {
                // With no stored start, this records now, and the method returns 1 through the
                // increment below.
                PreferenceStore.getInstance().putLong("KEY_FIRST_START_APP", System.currentTimeMillis());
            } else {
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(firstTime);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                startDate.set(Calendar.MILLISECOND, 0);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(System.currentTimeMillis());
                endDate.set(Calendar.HOUR_OF_DAY, 0);
                endDate.set(Calendar.MINUTE, 0);
                endDate.set(Calendar.SECOND, 0);
                endDate.set(Calendar.MILLISECOND, 0);
                long diff = endDate.getTime().getTime() - startDate.getTime().getTime();
                // Both ends are cut to local midnight, so this counts calendar days. For example,
                // a first start at 23:50 on one day and now at 00:10 two days later give 2, and
                // the method returns 3. Rounding keeps the day that a daylight-saving change
                // makes an hour short.
                int days = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
                // A zero or negative gap, such as after the clock is set back, leaves cDays at 0,
                // so the result is 1.
                if (days > 0) {
                    cDays = Math.max(cDays, days);
                }

            }
            // Counting starts at 1, so the first calendar day of use gives 1, not 0.
            cDays += 1;
        }
        return cDays;
    }

    /**
     * 获取应用的VersionCode
     *
     * @param context 上下文
     * @return 返回的VersionCode
     */
    public static int getVersionCode(Context context) {
        PackageManager pm;
        String pkgName = context.getPackageName();
        // Stays 0 when the package lookup fails, so callers comparing version codes see 0 in that
        // case.
        int versionCode = 0;
        try {
            pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing connectivity service, no active network, or
        // any exception.
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        return networkInfo.isConnected();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void syncServerTime() {
        // Test mode uses the device clock instead of the network; both paths write the same keys.
        if (AssetUtils.isTestMode()) {
            PreferenceStore.getInstance().putLong("key_time_for_server", System.currentTimeMillis());
            if (UnityPlayerActivity.instance != null) {
                PreferenceStore.getInstance().putLong("key_start_app_time", System.currentTimeMillis());
            }

        } else {
            String domain = ServiceConfig.getResourceString(SdkInitializer.getInstance().context, "cfg_time_url");
            // An empty or missing cfg_time_url resource falls back to the built-in address.
            String url = TextUtils.isEmpty(domain) ? "https://advtimedown.example/adv_time/time/getCurrentTime" : domain;
            JsonObjectRequest request = new JsonObjectRequest(url, (jsonObject) -> {
                AppUtils.saveServerTime(jsonObject);
            }, (error) -> {
                AppUtils.onTimeRequestError(error);
            }

            );
            SdkInitializer sdkInitializer = SdkInitializer.getInstance();
            // the request queue is created lazily on first use
            if (sdkInitializer.requestQueue == null) {
                sdkInitializer.requestQueue = Volley.newRequestQueue(sdkInitializer.context);
            }
            // Volley runs the request in the background and delivers the listener calls on the
            // main thread after this method has returned.
            sdkInitializer.requestQueue.add(request);
        }

    }

    private static void saveServerTime(JSONObject jsonObject) {
        // optLong gives 0 when currentTime is missing, and that 0 is stored as the server time.
        long serverTime = jsonObject.optLong("currentTime");
        PreferenceStore.getInstance().putLong("key_time_for_server", serverTime);
        // key_start_app_time is written only while UnityPlayerActivity.instance is set, in this
        // path and in test mode alike.
        if (UnityPlayerActivity.instance != null) {
            PreferenceStore.getInstance().putLong("key_start_app_time", serverTime);
        }

    }

    /**
     * Failures are ignored, so the previously stored server time stays in place.
     */
    private static void onTimeRequestError(VolleyError error) {
    }
}
