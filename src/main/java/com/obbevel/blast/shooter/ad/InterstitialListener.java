/*
 * Reacts to interstitial events by updating AdController's shared flags and reporting the outcome
 * to Unity through notifyUnityAd. onAdShown clears sceneOpen and onAdCompleted reports success and
 * sets it back, so the later onAdClosed reports failure only when the ad closed without
 * completing. A load that finishes while the loading dialog is visible dismisses the dialog and
 * shows the ad at once. A close reloads when no ad is loaded, so the next request has one ready.
 */
package com.obbevel.blast.shooter.ad;

import com.obbevel.blast.shooter.c.AppUtils;
import com.beldafen.advertisingsdk.interstitial.AdvertisingManager;

public final class InterstitialListener implements AdvertisingManager.InterstitialCallback {
    final AdController controller;

    public InterstitialListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdLoaded() {
        // Shows the ad only while the player waits on the dialog; otherwise the loaded ad is kept
        // for a later request.
        if (this.controller.loadingDialog != null && this.controller.loadingDialog.isAdded() && this.controller.loadingDialog.isVisible()) {
            this.controller.sceneClosed = true;
            this.controller.loadingDialog.dismiss();
            this.controller.interstitialAd.show();
        }

    }

    @Override
    public final void onAdFailed() {
        boolean loaded = this.controller.interstitialAd.isLoaded();
        // True while the dialog is attached, even when it is not visible.
        boolean waiting = this.controller.loadingDialog != null && this.controller.loadingDialog.isAdded();
        // Reports failure if an ad is already loaded or the device is offline, closing the loading
        // dialog (and so its timeout). Otherwise it reloads while the dialog waits, until the
        // dialog's timeout reports the failure.
        if (loaded || !AppUtils.isNetworkConnected(this.controller.activity)) {
            // 失败
            if (waiting) {
                this.controller.loadingDialog.dismissAllowingStateLoss();
            }
            AdController.notifyUnityAd(false);
            return;
        }
        if (waiting) {
            this.controller.interstitialAd.load();
        }
    }

    @Override
    public final void onAdShown() {
        this.controller.sceneClosed = true;
        this.controller.sceneOpen = false;
    }

    @Override
    public final void onAdCompleted() {
        this.controller.exitPending = false;
        // Example: shown then completed sends "103:1" and restores sceneOpen, so the following
        // onAdClosed sends nothing from its sceneOpen branch.
        if (!this.controller.sceneOpen) {
            AdController.notifyUnityAd(true);
            this.controller.sceneOpen = true;
        }

    }

    @Override
    public final void onAdClosed() {
        boolean loaded = this.controller.interstitialAd.isLoaded();
        if (!loaded) {
            this.controller.interstitialAd.load();
        }

        if (!this.controller.sceneOpen) {
            // Posted to the main handler, so this failure is reported after onAdClosed returns.
            this.controller.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AdController.notifyUnityAd(false);
                }
            });
            this.controller.sceneOpen = true;
        }

        // exitPending adds its own failure report, whatever the branch above did.
        if (this.controller.exitPending) {
            AdController.notifyUnityAd(false);
            this.controller.sceneOpen = true;
        }

        this.controller.exitPending = false;
    }

    @Override
    public final void onAdShowFailed() {
        // Clears every flag so the next request starts fresh.
        this.controller.exitPending = false;
        AdController.notifyUnityAd(false);
        this.controller.sceneOpen = true;
        this.controller.sceneClosed = false;
    }
}
