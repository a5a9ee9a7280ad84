package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub interstitial SDK: no network, no rendering. An ad loads when its unit id
 * is set and fails when it is empty, {@link #LOAD_TIME_MS} after the load starts. A shown ad plays for {@link #AD_DURATION_MS}, then completes
 * and is dismissed; {@link #close()} stands for the user's close button. Events come on the main
 * looper.
 */
public class MoPubInterstitial {

    /** How long a load takes, as a network's fetch would. */
    public static final long LOAD_TIME_MS = 1000;

    /** How long a shown ad plays before it completes and is dismissed. */
    public static final long AD_DURATION_MS = 5000;

    private static final int ERROR_NO_AD_UNIT_ID = 1;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean showing;

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            } else if (listener != null) {
                listener.onInterstitialFailed(MoPubInterstitial.this, ERROR_NO_AD_UNIT_ID);
            }
        }
    };

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            showing = false;
            if (listener != null) {
                listener.onInterstitialCompleted(MoPubInterstitial.this);
            }
            if (listener != null) {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }
    };

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.removeCallbacks(loadTask);
        handler.postDelayed(loadTask, LOAD_TIME_MS);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        showing = true;
        handler.postDelayed(endTask, AD_DURATION_MS);
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        return true;
    }

    /** Closes a showing ad before its end: dismissed, not completed. */
    public void close() {
        if (!showing) {
            return;
        }
        handler.removeCallbacks(endTask);
        showing = false;
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacks(loadTask);
        handler.removeCallbacks(endTask);
        ready = false;
        showing = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, int errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialCompleted(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }
}
