/*
 * In onCreate: creates the Unity view, registers with UnityEventHandler, wires the rewarded ad
 * into AdController and starts loading both the rewarded and the scene ad. The bridge methods then
 * run on the game's calls. instance points at the live activity from onCreate until onDestroy. Ads
 * are skipped once the player has removed them, which AdController.isAdRemoved reports.
 */
package com.obbevel.blast.shooter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.beldafen.advertisingsdk.banner.BannerAdManager;
import com.beldafen.advertisingsdk.interstitial.AdvertisingManager;
import com.obbevel.blast.shooter.ad.AdController;
import com.obbevel.blast.shooter.ad.InterstitialListener;
import com.obbevel.blast.shooter.ad.LoadingAdDialog;
import com.obbevel.blast.shooter.ad.SceneClosedResetTask;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.unityevent.ExtendedUnityBridge;
import com.obbevel.blast.shooter.unityevent.UnityEventHandler;
import com.unity3d.player.UnityPlayer;

import standin.Billing;

/**
 * The launcher: hosts the Unity player view and handles Unity's calls as UnityEventHandler's
 * observer (ads, purchases, quitting). The ad state lives in AdController.
 */
public class UnityPlayerActivity extends Activity implements ExtendedUnityBridge {
    /**
     * onDestroy clears it only while it still points at this activity, so a newer activity that
     * was already created keeps its reference.
     */
    public static UnityPlayerActivity instance;
    /** The flag that each purchasable item sets, by PayBridge index. */
    private static final String[] PURCHASE_KEYS = {"remove_ad", "key_month_remove_ad"};

    public UnityPlayer unityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        UnityEventHandler.getInstance().registerObserver(UnityEventHandler.TAG, this);

        AdController controller = AdController.getInstance();
        // init must come before getInstance, which returns null until init has run.
        AdvertisingManager.init(this);
        controller.interstitialAd = AdvertisingManager.getInstance();
        // The callback is set before load, so the first ad's events reach InterstitialListener.
        controller.interstitialAd.setInterstitialCallback(new InterstitialListener(controller));
        controller.interstitialAd.load();
        controller.loadSceneAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This session has read whether it is the first launch: later ones compare with this code.
        PreferenceStore.getInstance().putInt("key_version_code", AppUtils.getVersionCode(this));
    }

    @Override
    protected void onDestroy() {
        UnityEventHandler.getInstance().unRegisterObserver(UnityEventHandler.TAG);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void EnterGameBridge() {
        AdController controller = AdController.getInstance();
        controller.initBanner();
        controller.showBanner();
    }

    @Override
    public void WatchVideoBridge() {
        AdController controller = AdController.getInstance();
        // A ready ad shows at once. show() still reports onAdShowFailed if it cannot.
        if (controller.interstitialAd.isLoaded()) {
            controller.interstitialAd.show();
            return;
        }
        // InterstitialListener shows the ad once it loads while this dialog is up.
        controller.loadingDialog = new LoadingAdDialog();
        controller.loadingDialog.show(getFragmentManager(), "loading_ad");
        // load() returns early while an ad is already loading, so repeated taps keep that one ad
        // and only show a new dialog.
        controller.interstitialAd.load();
    }

    @Override
    public void PayBridge(int index) {
        // Only indexes 0 and 1 buy anything. Any other index returns without starting a purchase.
        if (index < 0 || index >= PURCHASE_KEYS.length) {
            return;
        }
        // The flag is set only when the purchase reports paid. A failed purchase changes nothing.
        Billing.purchase(this, index, paid -> {
            if (paid) {
                PreferenceStore.getInstance().putTrue(PURCHASE_KEYS[index]);
            }
        });
    }

    @Override
    public void PlayAdsBridge(int type) {
        AdController controller = AdController.getInstance();
        // Each call made while the flag is set posts another reset task, one interval ahead.
        if (controller.sceneClosed) {
            // Right after an ad closed no scene ad shows; the flag clears one interval later.
            controller.handler.postDelayed(new SceneClosedResetTask(controller), controller.sceneInterval * 1000);
            return;
        }
        long now = System.currentTimeMillis();
        // Every check must pass, in this order, and show() runs last, so no ad shows when an
        // earlier check fails. Example: with sceneInterval 30 and lastTime 100,000, the next ad
        // can show from 130,000 ms.
        if (controller.sceneLoaded && !controller.isAdRemoved()
                && now - controller.lastTime >= controller.sceneInterval * 1000
                && controller.settings.getInt("complete_total_level", 0) >= controller.sceneStartTime
                && controller.sceneAd.show()) {
            // lastTime moves only after an ad really showed, so a failed show does not delay the
            // next try.
            controller.lastTime = now;
        }
    }

    @Override
    public void SetBannerActiveBridge(boolean isShow) {
        BannerAdManager banner = BannerAdManager.getInstance();
        // The visibility is stored on the manager even while rootView is still null.
        banner.visibility = isShow ? View.VISIBLE : View.GONE;
        if (banner.rootView != null) {
            banner.rootView.setVisibility(banner.visibility);
        }
    }

    @Override
    public void QuitGameBridge() {
        AdController controller = AdController.getInstance();
        // Set even when no ad shows; in that case the game finishes right below.
        controller.finishOnClose = true;
        // A loaded scene ad shows first; its close finishes the game (AdController.showSceneAd).
        if (controller.sceneLoaded && !controller.isAdRemoved() && controller.sceneAd.show()) {
            return;
        }
        // No ad shown: finish the activity, then tell the handler to quit the game.
        finish();
        UnityEventHandler.quitGame();
    }
}
