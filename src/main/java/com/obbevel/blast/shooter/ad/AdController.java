/*
 * Keeps the game's ad state in one shared instance and drives a banner, a scene ad and the flags
 * used by the interstitial flow. initBanner and loadSceneAd must run before showBanner and
 * showSceneAd, because both return early while their SDK object is null. Remote config arrives
 * through configListener callbacks, which overwrite the default intervals and level thresholds;
 * the scene config callback also starts a load at once. Banner refresh is a Runnable that reposts
 * itself on a main-thread Handler. InterstitialListener and SceneClosedResetTask read and write
 * public fields such as sceneOpen, sceneClosed and exitPending.
 */
package com.obbevel.blast.shooter.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.unityevent.UnityEventHandler;
import com.beldafen.advertisingsdk.AbConfig;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.BannerListener;
import com.beldafen.advertisingsdk.banner.BannerAdManager;
import com.beldafen.advertisingsdk.commonscenead.CommonSceneAd;
import com.beldafen.advertisingsdk.interstitial.AdvertisingManager;

public class AdController {

    private static AdController instance;
    /**
     * Read once when the singleton is built, so getInstance must first be called after
     * UnityPlayerActivity.instance is set, or this stays null.
     */
    public Activity activity = UnityPlayerActivity.instance;
    /**
     * Bound to the main looper, so the banner refresh task and the finish-on-close call run on the
     * UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public boolean adEnabled;
    public boolean loaded;

    public long sceneInterval = 40;  //默认
    public long adInterval = 40;  //默认

    public long timestamp;
    public AdvertisingManager interstitialAd;  //插屏广告
    public CommonSceneAd sceneAd; //场景广告

    public long lastTime;
    public boolean sceneOpen = true; //场景广告是否开启,默认状态是开启

    public int sceneStartTime = 5;
    public int startLevel = 5; //默认关卡是第5关

    //横幅广告
    private BannerAdManager bannerAd;
    /**
     * In seconds and multiplied by 1000 when posted, so the default 45 gives a 45000 ms delay.
     */
    private int bannerRefreshSeconds = 45;  //banner刷新间隔
    /**
     * Compared with the stored "complete_total_level" count; no banner is shown until the player
     * has completed at least this many levels.
     */
    private int bannerMinLevel = 5;  //完成的关卡最小值
    private boolean bannerShowing = false;

    public boolean sceneClosed;  //场景广告关闭
    private BannerListener bannerListener;

    private Runnable refreshTask;

    public PreferenceStore settings = PreferenceStore.getInstance();

    public LoadingAdDialog loadingDialog;
    public int sceneCount;

    public boolean exitPending;

    public boolean finishOnClose;

    public boolean refreshEnabled = true;
    /**
     * Counts consecutive scene ad load failures and is reset to 0 on a successful load.
     */
    private int retryCount;


    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static AdController getInstance() {
        synchronized (AdController.class) {
            if (null == instance) {
                instance = new AdController();
            }
            return instance;
        }
    }

    // 是否已购买去广告
    public final boolean isAdRemoved() {
        // True when either purchase flag is stored; every show path checks this first.
        return settings.getBoolean("remove_ad") ||
                settings.getBoolean("key_month_remove_ad");
    }

    //通知Unity广告结果
    public static void notifyUnityAd(boolean result) {
        // Sends "103:1" for true and "103:0" for false, the same reply LoadingAdDialog sends on
        // timeout or back press.
        UnityEventHandler.sendResponseToUnity("103:" + (result ? 1 : 0));
    }

    public final void initBanner() {
        bannerAd = BannerAdManager.getInstance();
        // Registered before updateAbConfig, so a config delivered by that call is not missed.
        bannerAd.configListener = config -> applyBannerConfig(config);
        bannerAd.updateAbConfig();
    }

    private void applyBannerConfig(AbConfig config) {
        bannerRefreshSeconds = config.refreshInterval;
        bannerMinLevel = config.startLevel;
    }

    public final void showBanner() {
        if (isAdRemoved()) {
            return;
        }
        if (bannerAd == null) {
            return;
        }
        // Stays true after a successful call, so repeat calls do nothing until onAdFailed clears
        // it.
        if (bannerShowing) {
            return;
        }
        if (settings.getInt("complete_total_level", 0) < bannerMinLevel) {
            return;
        }

        // Created once and reused by every later load.
        if (bannerListener == null) {
            bannerListener = new BannerListener() {
                @Override
                public void onAdLoaded() {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    bannerAd.showInContainer(UnityPlayerActivity.instance.unityPlayer, params);
                }

                @Override
                public void onAdFailed() {
                    bannerShowing = false;
                }
            };
        }

        bannerAd.loadAd(bannerListener);
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // Checked on each tick: once ads are removed, the task returns without
                    // reposting, which ends the refresh loop.
                    if (settings.getBoolean("key_month_remove_ad") || settings.getBoolean("remove_ad")) {
                        return;
                    }

                    // When offline nothing is shown, but the task still posts itself again, so the
                    // refresh resumes once the device is back online.
                    if (AppUtils.isNetworkConnected(activity)) {
                        // Skips showing while the activity window lacks focus, but the task still
                        // reposts.
                        if (UnityPlayerActivity.instance.hasWindowFocus()) {
                            bannerAd.show();
                        }
                    }
                    handler.postDelayed(this, bannerRefreshSeconds * 1000);
                }
            };
        }
        // Removing any pending copy before posting keeps at most one refresh task queued.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, bannerRefreshSeconds * 1000);
        bannerShowing = true;
    }


    public final void loadSceneAd() {
        sceneAd = AdSdk.getSceneAd("SceneAd");
        if (sceneAd != null) {
            sceneAd.configListener = config -> applySceneConfig(config);
            sceneAd.updateAbConfig();
        }
    }

    /**
     * The arrival of config starts the first scene ad load.
     */
    private void applySceneConfig(AbConfig config) {
        sceneInterval = config.adInterval;
        sceneStartTime = config.startLevel;
        showSceneAd();
    }

    public final void showSceneAd() {
        if (isAdRemoved()) {
            return;
        }
        if (sceneAd != null) {
            sceneAd.loadAd(new BannerListener() {
                @Override
                public void onAdLoaded() {
                    sceneLoaded = true;
                    retryCount = 0;
                }

                @Override
                public void onAdFailed() {
                    sceneLoaded = false;
                    retryCount++;
                    // Retries at once while online; the tenth consecutive failure makes retryCount
                    // 10 and stops the chain, and a success resets the count.
                    if (retryCount < 10 && AppUtils.isNetworkConnected(activity)) {
                        showSceneAd();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Posted to the main handler, so the activity finishes and the game quits
                    // after this callback returns.
                    if (finishOnClose) {
                        handler.post(() -> finishApp());
                    }
                    sceneLoaded = false;
                    sceneClosed = true;
                    // Loads the next ad right away so that one is ready for the next scene.
                    showSceneAd();
                }

                private void finishApp() {
                    activity.finish();
                    UnityEventHandler.quitGame();
                }
            }, activity);
        }
    }

    /**
     * Set by the load callbacks in showSceneAd: true after onAdLoaded, false after a failure or a
     * close.
     */
    public boolean sceneLoaded;

}
