/*
 * Asks the connectivity service for the active network. The answer is true when there is no
 * service, no active network, or a network that is not connected. The url argument does not change
 * the answer.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether a request is answered from the {@link AbTestStore} instead of the network:
 * only when the device has no network.
 */
public final class RequestFilter {
    private RequestFilter() {
    }

    @SuppressWarnings("deprecation")
    public static boolean shouldUseCache(Context context, String url) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info == null || !info.isConnected();
    }
}
