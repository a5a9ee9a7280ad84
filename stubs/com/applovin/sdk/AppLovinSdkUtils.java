package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's helpers: dp to pixels at the display's density.
 */
public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
