/*
 * Keeps one rewarded ad per hosting activity. load() builds a MoPubInterstitial for the configured
 * video unit and starts loading it. The shared adListener passes each ad event to the
 * InterstitialCallback, and release() clears the ad on failure or dismissal. getInstance returns
 * null until init has run with an activity. Set the callback before load(), or the events of that
 * load go nowhere.
 */
package com.beldafen.advertisingsdk.interstitial;

import android.app.Activity;

import com.beldafen.advertisingsdk.adsdk.source.MoPubInterstitialSource;
import com.beldafen.advertisingsdk.config.ConfigStore;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * The game's rewarded video: one MoPub interstitial at a time, held in a MoPubInterstitialSource.
 * A failed or closed ad is destroyed, and the next load() makes a new one.
 */
public class AdvertisingManager {

    /**
     * onAdShowFailed is raised only by show(). The other five follow the listener's ad events.
     */
    public interface InterstitialCallback {
        void onAdLoaded();

        void onAdFailed();

        void onAdShown();

        void onAdCompleted();

        void onAdClosed();

        void onAdShowFailed();
    }

    /**
     * Null until the first init. init replaces it when a different activity arrives.
     */
    private static AdvertisingManager instance;

    private final Activity activity;
    private InterstitialCallback callback;
    /** The current ad, from load() until it fails or is closed. */
    private MoPubInterstitialSource source;
    private MoPubInterstitial interstitial;

    /**
     * Shared by every interstitial this manager creates. Clicks are ignored.
     */
    private final MoPubInterstitial.InterstitialAdListener adListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial ad) {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial ad, int errorCode) {
            // Released before the callback runs, so a callback that calls load() again finds
            // source null and gets a fresh ad.
            release();
            if (callback != null) {
                callback.onAdFailed();
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial ad) {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public void onInterstitialCompleted(MoPubInterstitial ad) {
            if (callback != null) {
                callback.onAdCompleted();
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial ad) {
            // Same order as on failure: a load() made from onAdClosed starts a new ad.
            release();
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial ad) {
        }
    };

    private AdvertisingManager(Activity activity) {
        this.activity = activity;
    }

    /** Creates the single instance for this activity; a call with the same activity keeps it. */
    public static synchronized void init(Activity activity) {
        // Same activity: the manager keeps its callback and any ad in flight.
        if (instance != null && instance.activity == activity) {
            return;
        }
        if (instance != null) {
            // The old manager's ad is destroyed. Its callback is not carried over to the new one.
            instance.release();
        }
        instance = new AdvertisingManager(activity);
    }

    public static synchronized AdvertisingManager getInstance() {
        return instance;
    }

    public void setInterstitialCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    /** Starts loading a new ad, unless one is already loading, ready or showing. */
    public void load() {
        // A non-null source marks an ad as loading, ready or showing. A second load() would
        // otherwise replace it.
        if (source != null) {
            return;
        }
        // The ad unit comes from ConfigStore on every load, so a changed "video_ad_unit_id"
        // applies to the next ad.
        String unitId = ConfigStore.getInstance(activity).getString("video_ad_unit_id");
        interstitial = new MoPubInterstitial(activity, unitId);
        interstitial.setInterstitialAdListener(adListener);
        source = new MoPubInterstitialSource();
        source.setAdObj(interstitial);
        interstitial.load();
    }

    public void show() {
        // The check short-circuits, so source.show() runs only for a ready ad, whose source load()
        // set along with interstitial. A false from show() is also reported as onAdShowFailed.
        if (!isLoaded() || !source.show()) {
            if (callback != null) {
                callback.onAdShowFailed();
            }
        }
    }

    /** True for a loaded ad that has not been shown yet. */
    public boolean isLoaded() {
        return interstitial != null && interstitial.isReady();
    }

    /**
     * Same answer as isLoaded().
     */
    public boolean isVideoLoaded() {
        return isLoaded();
    }

    private void release() {
        if (source != null) {
            source.destroy();
        }
        // Both fields are cleared even when source was already null, so they always change
        // together.
        source = null;
        interstitial = null;
    }
}
