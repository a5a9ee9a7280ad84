package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner view: no network, an empty view. loadAd() answers on the main
 * looper: loaded when the unit id is set, failed (no fill) when it is empty.
 */
public class MaxAdView extends FrameLayout {
    private static final int ERROR_NO_FILL = 204;

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub requests no ad and draws nothing: the answer depends only on the unit id, whereas
     * MAX fetches the ad over the network.
     */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoaded(new MaxAd(adUnitId));
                } else {
                    listener.onAdLoadFailed(adUnitId, ERROR_NO_FILL);
                }
            }
        });
    }
}
