/*
 * load picks a path per virtual id from AdNetworkConfig and answers through its LoadListener.
 * Failures found up front are posted to the main handler. Outer-loader banners race the loader's
 * answer against a posted timeout. MoPub interstitials answer through InterstitialEvents, which
 * also forwards the loaded interstitial's shown, dismissed and clicked events to its source.
 * Callers must set params.outerAdLoader for MAX banners and have an activity available for
 * interstitials.
 */
package com.beldafen.advertisingsdk.adsdk.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.ads.MaxAdView;
import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.source.MaxBannerSource;
import com.beldafen.advertisingsdk.adsdk.source.MoPubInterstitialSource;
import com.beldafen.advertisingsdk.util.ActivityUtils;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.List;

/**
 * Loads a virtual id's ad from the network its AdNetworkConfig names: MAX banners (type 20)
 * through the params' outer loader, MoPub interstitials (type 51) directly. Every result comes on
 * the main looper.
 */
public class AdNetworkAdapter {
    private final AdNetworkConfig config;
    /**
     * Main-looper handler used both for posted failures and for the outer loader's timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdNetworkAdapter(AdNetworkConfig config) {
        this.config = config;
    }

    public void load(int virtualId, AdLoadParams params, LoadListener listener) {
        // Checked first, so a disabled ad never reaches the config lookup or any network.
        if (!params.enabled) {
            fail(listener, "ad disabled");
            return;
        }
        int sourceType = config.getSourceType(virtualId);
        String unitId = config.getUnitId(virtualId);
        // A type 20 id without an outer loader matches neither branch and fails as having no
        // network.
        if (sourceType == 20 && params.outerAdLoader != null) {
            loadOuter(virtualId, sourceType, unitId, params.outerAdLoader, listener);
        } else if (sourceType == 51) {
            // params.activity, set by the owner's config callback, wins over the tracked activity.
            Activity activity = params.activity != null ? params.activity : ActivityUtils.getCurrentActivity();
            if (activity == null) {
                fail(listener, "no activity");
                return;
            }
            MoPubInterstitial interstitial = new MoPubInterstitial(activity, unitId);
            interstitial.setInterstitialAdListener(new InterstitialEvents(virtualId, unitId, listener));
            interstitial.load();
        } else {
            fail(listener, "no network for virtual id " + virtualId);
        }
    }

    /**
     * Posting instead of calling makes failures asynchronous, like real loads, so the caller's
     * code after load runs first.
     */
    private void fail(final LoadListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(message);
            }
        });
    }

    /** The loader answers once: with its view, an exception, or the timeout, whichever is first. */
    private void loadOuter(int virtualId, int sourceType, String unitId, OuterAdLoader loader, LoadListener listener) {
        loader.setAdSourceType(sourceType);
        loader.setAdRequestId(unitId);
        OuterLoad load = new OuterLoad(virtualId, unitId, listener);
        // The timeout is posted before loadAd, so a loader that answers synchronously still
        // removes it in finish.
        handler.postDelayed(load, loader.getTimeOut());
        loader.loadAd(load);
    }

    private final class OuterLoad implements OuterAdLoader.OuterSdkAdSourceListener, Runnable {
        private final int virtualId;
        private final String unitId;
        private final LoadListener listener;
        /**
         * Set by the first of onFinish, onException or the timeout; the later ones see it and
         * return.
         */
        private boolean done;

        OuterLoad(int virtualId, String unitId, LoadListener listener) {
            this.virtualId = virtualId;
            this.unitId = unitId;
            this.listener = listener;
        }

        /**
         * Returns true only for the first caller, and cancels the pending timeout at that point.
         */
        private boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public void onFinish(SdkAdSourceAdInfoBean adInfoBean) {
            if (!finish()) {
                return;
            }
            // Only the first view the loader lists under this unit id is used; a null or empty
            // list fails.
            List<?> views = adInfoBean.getAdViewList(unitId);
            Object view = views == null || views.isEmpty() ? null : views.get(0);
            // Anything that is not a MaxAdView, including null, becomes a failure, since
            // MaxBannerSource expects that type.
            if (view instanceof MaxAdView) {
                MaxBannerSource source = new MaxBannerSource();
                source.setAdObj(view);
                source.setVirtualId(virtualId);
                source.setRealId(unitId);
                listener.onLoaded(source);
            } else {
                listener.onFailed("no ad view for " + unitId);
            }
        }

        @Override
        public void onException(int errorCode) {
            if (finish()) {
                // The error code survives only inside the message text.
                listener.onFailed("loader exception " + errorCode);
            }
        }

        @Override
        public void run() {
            if (finish()) {
                // The timeout reports through the same listener as other failures, so callers can
                // tell it apart only by the message.
                listener.onFailed("timeout");
            }
        }
    }

    /** Turns a MoPub interstitial's load result into a source, and its later events into the source's. */
    private static final class InterstitialEvents implements MoPubInterstitial.InterstitialAdListener {
        private final int virtualId;
        private final String unitId;
        private final LoadListener listener;
        private MoPubInterstitialSource source;

        InterstitialEvents(int virtualId, String unitId, LoadListener listener) {
            this.virtualId = virtualId;
            this.unitId = unitId;
            this.listener = listener;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // The source is kept so that later shown, dismissed and clicked callbacks reach the
            // same object AdSourceManager cached.
            source = new MoPubInterstitialSource();
            source.setAdObj(interstitial);
            source.setVirtualId(virtualId);
            source.setRealId(unitId);
            listener.onLoaded(source);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, int errorCode) {
            // A failed interstitial is destroyed here because no source holds it.
            interstitial.destroy();
            listener.onFailed("mopub error " + errorCode);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            source.notifyDisplayed();
        }

        @Override
        public void onInterstitialCompleted(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            source.notifyAdHidden();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            source.notifyAdClicked();
        }
    }

    /** One load's result. */
    public interface LoadListener {
        void onLoaded(AdSource source);

        void onFailed(String message);
    }
}
