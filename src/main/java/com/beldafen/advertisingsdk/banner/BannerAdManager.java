/*
 * Manages a single banner slot: it loads ads through AdSourceManager for one virtual ad id and
 * places the loaded source into a caller-supplied container. The constructor parses "ad_config"
 * from ConfigStore, re-parsing on every change, and registers a request whose load callback drives
 * display. loadAd and show start loads; a finished load either notifies the static BannerListener,
 * rebinds the new source into the attached layout when a show is pending, or rebuilds it through
 * showInContainer. The close button detaches everything and evicts the cached source, and the
 * inner AdSourceLoader serves source type 20 with one reused AppLovin MAX view.
 */
package com.beldafen.advertisingsdk.banner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.beldafen.advertisingsdk.AbConfig;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.AdSdkConfig;
import com.beldafen.advertisingsdk.BannerListener;
import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.config.ConfigStore;
import com.beldafen.advertisingsdk.adsdk.AdRequest;
import com.beldafen.advertisingsdk.adsdk.AdSourceManager;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkAdapter;
import com.beldafen.advertisingsdk.adsdk.network.AdNetworkConfig;
import com.beldafen.advertisingsdk.adsdk.listener.AdConfigCallback;
import com.beldafen.advertisingsdk.adsdk.listener.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.load.AdLoadCallback;
import com.beldafen.advertisingsdk.adsdk.load.AdRequestOptions;
import com.beldafen.advertisingsdk.adsdk.params.AdLoadParams;
import com.beldafen.advertisingsdk.adsdk.source.AdSource;
import com.beldafen.advertisingsdk.adsdk.view.CombinationAdLayout;
import com.beldafen.advertisingsdk.util.ActivityUtils;
import com.beldafen.advertisingsdk.util.AssetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdManager implements View.OnClickListener {
    private static BannerAdManager instance;


    private int virtualAdId;
    //当前显示的广告源
    private AdSource currentSource;

    /**
     * Static and overwritten by every loadAd call, so only the most recent caller receives
     * events.
     */
    private static BannerListener bannerListener;
    /**
     * Set true only as the constructor's last step, after the first requestAd.
     */
    private static boolean initialized;
    /**
     * Set by show() and cleared once a load is bound or rebuilt; while it is true, load results
     * are not reported to bannerListener.
     */
    private boolean pendingShow;

    // 广告配置
    private boolean adEnabled;
    /**
     * refreshInterval and finishShowInterval are used here only to build the AbConfig passed to
     * configListener.
     */
    private int refreshInterval;//刷新间隔
    private int finishShowInterval;//开启广告间隔

    //当前广告容器
    private FrameLayout adRootContainer;
    //最终添加到父容器的布局
    public FrameLayout rootView;
    //当前广告内容的容器
    private CombinationAdLayout combinationLayout;
    //关闭按钮
    private ImageView closeButton;
    private boolean configFailed;

    public AdSdkConfig configListener;

    private final String tag = BannerAdManager.class.getSimpleName();
    private ConfigStore.ConfigListener configCallback;

    private Context context;

    /**
     * Starts true, is cleared after a load is bound or rebuilt and set again by onAdDestroyed; it
     * gates the rebuild path in onAdLoaded.
     */
    private boolean reloadNeeded = true;
    /**
     * True from the end of showInContainer until the close button is pressed; loadAd calls show()
     * while it is true.
     */
    public boolean attached;
    public ViewGroup container;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Read only when showInContainer builds a root, so a later change leaves an attached root as
     * it is.
     */
    public int visibility = View.VISIBLE;

    private BannerAdManager(Context context) {
        this.context = context;

        if (!AdSdk.isInitialized()) {
            throw new IllegalStateException("advertising sdk has not init");
        }

        configCallback = new ConfigStore.ConfigListener() {
            @Override
            public void onConfigChanged() {
                loadAdConfig();
            }
        };
        // Registered before the first parse so every later change of "ad_config" re-runs
        // loadAdConfig.
        ConfigStore.getInstance(this.context).addListener("ad_config", configCallback);
        loadAdConfig();

        // Read after loadAdConfig, so a value in bannerId.txt replaces ad_virtual_id for the first
        // request; Integer.valueOf accepts only a plain decimal string and throws on anything
        // else. A later config change sets the id from ad_virtual_id again.
        String idFileValue = AssetUtils.readText("bannerId.txt");
        if (idFileValue != null) {
            this.virtualAdId = Integer.valueOf(idFileValue);

        }
        // Does nothing while the id is 0 or negative.
        requestAd();
        initialized = true;
    }

    /**
     * Creates the instance on first use with AdSdk.getContext(); if the SDK is not initialized the
     * constructor throws and instance stays null, so the next call tries again.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager(AdSdk.getContext());
                }
            }
        }
        return instance;
    }


    public final void loadAd(BannerListener bannerListener) {
        // Stored before the checks, replacing any earlier listener; when not initialized the
        // argument itself gets onAdFailed, so it must be non-null then.
        BannerAdManager.bannerListener = bannerListener;
        if (!initialized) {
            bannerListener.onAdFailed();
            return;
        }
        // When a banner is attached, show() retires its source and starts a pending load; the code
        // below then runs as well.
        if (attached) {
            show();
        }

        if (!isConfigEnabled()) {
            return;
        }

        // A request is registered only when nothing is cached for the id; the load is issued
        // either way.
        AdSource adSource = AdSourceManager.getInstance().getCachedSource(virtualAdId);
        if (adSource == null) {
            requestAd();
        }

        AdSourceManager.getInstance().loadAd(virtualAdId);
    }

    public final void show() {
        if (!initialized) {
            if (bannerListener != null) {
                bannerListener.onAdFailed();
            }
            return;
        }
        // Without a remembered container nothing can be placed, so this falls back to loadAd.
        // loadAd calls back here only when attached.
        if (container == null || layoutParams == null) {
            if (bannerListener != null) {
                loadAd(bannerListener);
            }
            return;
        }

        if (!isConfigEnabled()) {
            return;
        }

        AdSource adSource = AdSourceManager.getInstance().getAdSource(virtualAdId);
        if (adSource != null) {
            // markDestroyed only flags the old source; its ad object is not destroyed here.
            adSource.markDestroyed();
        }
        AdSource cachedSource = AdSourceManager.getInstance().getCachedSource(virtualAdId);
        if (cachedSource == null) {
            requestAd();
        }
        AdSourceManager.getInstance().loadAd(virtualAdId);
        // Set after the load call, so a load result delivered during that call is reported to
        // bannerListener instead of being bound.
        pendingShow = true;
    }

    //广告开关
    private boolean isConfigEnabled() {
        // False both when ad_switch is not 1 and after a failed config parse.
        if (!adEnabled) {
            return false;
        }
        return true;
    }

    //获取广告源并显示Banner广告
    public final void showInContainer(final ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        // Remembers container and params for later rebuilds, drops any earlier root, then builds a
        // fresh root around the current source. With no loaded source it falls back to loadAd;
        // when nothing is attached that only starts a load, so onAdLoaded reports to
        // bannerListener and the caller has to call this again.
        if (!initialized) {
            return;
        }
        this.container = container;
        this.layoutParams = layoutParams;

        // Keeps at most one root from this manager attached; the old root must still have a parent
        // here.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }

        AdSource adSource = AdSourceManager.getInstance().getAdSource(virtualAdId);
        if (adSource == null) {
            loadAd(bannerListener);
            return;
        }
        currentSource = adSource;

        // Inflated without a parent, so the layoutParams argument decides its size when it is
        // added below.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.adsdk_ad_root_layout, null);
        adRootContainer = rootView.findViewById(R.id.ad_root_container);
        closeButton = rootView.findViewById(R.id.ad_close);
        closeButton.setOnClickListener(this);
        rootView.setVisibility(View.GONE);


        // Reused across calls and cleared only by the close button; its own close view has the
        // same id and so also ends in onClick.
        if (combinationLayout == null) {
            combinationLayout = (CombinationAdLayout) LayoutInflater.from(context).inflate(R.layout.adsdk_banner_ad_style1_layout, null);
            combinationLayout.findViewById(R.id.ad_close).setOnClickListener(this);
        }
        combinationLayout.bindAd(currentSource, adRootContainer, R.id.ad_container);

        updateCloseVisibility(currentSource.getType());
        // Built hidden and only given the requested visibility once the ad is bound.
        rootView.setVisibility(visibility);
        container.addView(rootView, layoutParams);
        notifyAdShown(currentSource);
        attached = true;

    }

    /**
     * Switches on currentSource rather than the argument; every caller passes currentSource. Only
     * the listed types reach notifyDisplayed, which filters again: type 50 passes both checks and
     * fires onAdShown, while 51 is stopped here.
     */
    private void notifyAdShown(AdSource adSource) {
        switch (currentSource.getType()) {
            case 17:
            case 37:
            case 36:
            case 34:
            case 50:
            case 18:
            case 98:
                adSource.notifyDisplayed();
                break;
        }
    }

    /**
     * Types 17, 37 and 36 hide the root's close button; all others show it. The close view inside
     * combinationLayout is not changed.
     */
    private void updateCloseVisibility(int type) {
        if (type == 17
                || type == 37
                || type == 36) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes showInContainer: reports hidden, detaches and drops the root and combinationLayout,
     * and removes the cache entry so the next loadAd or show finds nothing cached and calls
     * requestAd. The source itself is not destroyed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ad_close) {
            AdSource adSource = currentSource;
            if (adSource != null) {
                adSource.notifyAdHidden();
            }
            currentSource = null;
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
            combinationLayout = null;
            attached = false;
            AdSourceManager.getInstance().sourceCache.remove(virtualAdId);
        }
    }

    private void requestAd() {
        // Without a positive id no request is registered; each call with a valid id registers a
        // new callback and listener.
        if (virtualAdId <= 0) {
            return;
        }
        final AdLoadCallback adLoadCallback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdSource source, AdLoadParams adLoadParams) {

                // While a show is pending, the listener hears nothing about this load.
                if (bannerListener != null && !pendingShow) {
                    bannerListener.onAdLoaded();
                }

                //加载显示
                if (pendingShow && combinationLayout != null && rootView != null) {
                    currentSource = source;
                    combinationLayout.bindAd(source, adRootContainer, R.id.ad_container);
                    updateCloseVisibility(source.getType());
                    pendingShow = false;
                    reloadNeeded = false;
                    AdSourceManager.getInstance().markShown(virtualAdId);
                    notifyAdShown(currentSource);
                    return;
                }

                // Rebuild path, taken only when the layout is gone and reloadNeeded is true, as
                // after onAdDestroyed. Right after a rebind reloadNeeded is false, so a pending
                // load that finds no layout is ignored and pendingShow stays true.
                if (pendingShow && reloadNeeded) {
                    //重新reload广告
                    if (container != null && layoutParams != null) {
                        showInContainer(container, layoutParams);
                        reloadNeeded = false;
                        pendingShow = false;
                    }

                }
            }

            @Override
            public void onAdFailed(String message, AdLoadParams adLoadParams) {
                if (bannerListener != null && !pendingShow) {
                    bannerListener.onAdFailed();
                }

            }

            // A refresh goes through show(), retiring the current source and binding the next load
            // into the existing layout.
            @Override
            public void onAdRefresh(AdLoadParams adLoadParams, AdSource source) {

                show();
            }


            @Override
            public void onAdDestroyed(AdLoadParams adLoadParams, AdSource source) {
                // Re-arms the rebuild path for the next load and tells the listener the banner
                // closed.
                reloadNeeded = true;

                if (bannerListener != null) {
                    bannerListener.onAdClosed();
                }
            }
        };


        AdSourceManager.getInstance().registerRequest(3001, virtualAdId, new AdRequestListener() {


            @Override
            public void onCreate(AdRequest adRequest) {
                adRequest.setOptions(new AdRequestOptions());
                adRequest.setLoadCallback(adLoadCallback);

                adRequest.setConfigCallback(new AdConfigCallback() {
                    @Override
                    public void onConfigure(AdLoadParams adLoadParams) {
                        // Reads adEnabled at configure time; onUpdate sets only this field again.
                        adLoadParams.enabled = adEnabled;
                        adLoadParams.loadIcon = true;
                        adLoadParams.loadBanner = true;
                        // Each configure creates a new loader, but all loaders share outerListener
                        // and maxAdView on the manager.
                        AdSourceLoader adSourceLoader = new AdSourceLoader();
                        adLoadParams.outerAdLoader = adSourceLoader;

                        AdSet.Builder adSet = new AdSet.Builder();
                        List<AdSet.AdType> list = new ArrayList<>();
                        for (AdSet.AdType type : list) {
                            adSet.add(type);
                        }
                        adLoadParams.adSet = adSet.build();

                    }
                });
                AdNetworkConfig networkConfig = new AdNetworkConfig();
                adRequest.networkAdapter = new AdNetworkAdapter(networkConfig);

            }

            @Override
            public void onUpdate(AdRequest adRequest) {
                adRequest.setConfigCallback(new AdConfigCallback() {
                    @Override
                    public void onConfigure(AdLoadParams adLoadParams) {
                        adLoadParams.enabled = adEnabled;
                    }
                });


            }
        });
    }

    /**
     * Handles only source type 20; any other type fails at once with code 21, and getTimeOut gives
     * each load 15 seconds.
     */
    final class AdSourceLoader extends OuterAdLoader {


        @Override
        public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
            // Stored on the manager, so MAX callbacks report to whichever loader called loadAd
            // last.
            outerListener = outerSdkAdSourceListener;

            switch (getAdSourceType()) {
                case 20: {// AppLovin MAX
                    AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
                    // Verbose logging is on unless AssetUtils.releaseMode is set.
                    appLovinSdk.getSettings().setVerboseLogging(!AssetUtils.releaseMode);
                    // The MaxAdView is created once and then reused. It is created only when a
                    // current Activity exists; until then each load fails at once.
                    if (maxAdView == null) {

                        // Captured once: later loads reuse the view built with this id even if
                        // getAdRequestId() changes.
                        final String adUnitId = getAdRequestId();

                        Activity activity = ActivityUtils.getCurrentActivity();
                        if (activity != null) {
                            maxAdView = new MaxAdView(adUnitId, activity);
                            maxAdView.setListener(new MaxAdViewAdListener() {
                                @Override
                                public void onAdLoaded(MaxAd ad) {
                                    SdkAdSourceAdInfoBean adInfoBean = new SdkAdSourceAdInfoBean();
                                    List list = new ArrayList();
                                    // The result carries the single reused MaxAdView under the ad
                                    // unit id.
                                    list.add(maxAdView);
                                    adInfoBean.addAdViewList(adUnitId, list);
                                    OuterSdkAdSourceListener listener = outerListener;
                                    if (listener != null) {
                                        listener.onFinish(adInfoBean);
                                    }

                                }

                                @Override
                                public void onAdLoadFailed(String adUnitId, int errorCode) {
                                    OuterSdkAdSourceListener listener = outerListener;
                                    if (listener != null) {
                                        listener.onException(21);
                                    }

                                }

                                @Override
                                public void onAdDisplayed(MaxAd ad) {
                                    // These callbacks reach the source only when the current
                                    // source is a loaded type 98 object; otherwise they are
                                    // dropped.
                                    AdSource adSource = getLoadedMaxAd();
                                    if (adSource != null) {
                                        adSource.notifyDisplayed();
                                    }
                                }

                                @Override
                                public void onAdHidden(MaxAd ad) {
                                    AdSource source = getLoadedMaxAd();
                                    if (source != null) {
                                        source.notifyAdHidden();
                                    }
                                }

                                @Override
                                public void onAdClicked(MaxAd ad) {
                                    AdSource adSource = getLoadedMaxAd();
                                    if (adSource != null) {
                                        adSource.notifyAdLoaded();
                                    }
                                }

                                @Override
                                public void onAdExpanded(MaxAd maxAd) {

                                }

                                @Override
                                public void onAdCollapsed(MaxAd maxAd) {

                                }

                                @Override
                                public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {

                                }
                            });
                            // Full width and 50 dp tall, converted to pixels for this context.
                            int adViewHeight = AppLovinSdkUtils.dpToPx(context, 50);
                            maxAdView.setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight));
                        }

                    }
                    if (maxAdView == null) {
                        // No Activity was available, so the load fails with the same code as an
                        // unsupported type.
                        outerSdkAdSourceListener.onException(21);
                        break;
                    }
                    maxAdView.loadAd();

                    break;
                }
                default:
                    outerSdkAdSourceListener.onException(21);
                    break;
            }
        }


        @Override
        public long getTimeOut() {
            return 15000L;
        }
    }

    /**
     * Both belong to the manager rather than to any loader, so they outlive each AdSourceLoader.
     */
    OuterAdLoader.OuterSdkAdSourceListener outerListener;
    MaxAdView maxAdView;

    /**
     * Returns the current source for the id only when its type is 98 and getAdObj() is non-null;
     * the cast throws ClassCastException if a type 98 source holds another kind of object.
     */
    final AdSource getLoadedMaxAd() {

        AdSource adSource = AdSourceManager.getInstance().getCurrentSource(virtualAdId);

        if (adSource == null) {
            return null;
        }

        if (adSource.getType() == 98) {
            MaxAdView loadedAdObj = (MaxAdView) adSource.getAdObj();
            if (loadedAdObj == null) {
                return null;
            } else {
                return adSource;
            }
        }
        return null;
    }


    private void loadAdConfig() {
        // Expects a JSON array whose first element holds the keys. optInt yields 0 for a missing
        // key, so a missing ad_switch disables ads and a missing ad_virtual_id sets the id to 0.
        // Example: [{"ad_switch":1,"ad_refresh_split":30,"ad_finish_show":5,"ad_virtual_id":7}]
        // enables ads with id 7.
        try {
            String key = "ad_config";

            String jsonString = ConfigStore.getInstance(context).getString(key);
            JSONArray array = new JSONArray(jsonString);
            JSONObject configObj = array.getJSONObject(0);

            adEnabled = configObj.optInt("ad_switch") == 1;
            refreshInterval = configObj.optInt("ad_refresh_split");
            finishShowInterval = configObj.optInt("ad_finish_show");
            // Does not call requestAd; a changed id gets a request on the next loadAd or show that
            // finds nothing cached for it.
            virtualAdId = configObj.optInt("ad_virtual_id");


            configFailed = false;
            updateAbConfig();
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON or an empty array, disables ads and blocks
            // updateAbConfig; the other fields keep their previous values.
            adEnabled = false;
            configFailed = true;
        }
    }

    /**
     * Does nothing until configListener is assigned, or after a failed parse. Public so a caller
     * can push the values after assigning configListener.
     */
    public final void updateAbConfig() {
        AdSdkConfig listener = configListener;
        if (listener != null) {
            if (!configFailed) {
                AbConfig.AbConfigBuilder builder = new AbConfig.AbConfigBuilder();
                builder.refreshInterval = refreshInterval;
                builder.finishShowInterval = finishShowInterval;
                listener.updateAbConfig(builder.build());
            }
        }
    }

}
