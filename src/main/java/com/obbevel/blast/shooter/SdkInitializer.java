/*
 * A lazily created singleton. init stores the context, then starts each part in a fixed order on
 * the calling thread, which is the main thread when called from GameApplication.onCreate.
 */
package com.obbevel.blast.shooter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.beldafen.advertisingsdk.AdSdk;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.data.bean.BuyChannelBean;
import com.obbevel.blast.shooter.c.AbTestManager;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.luckydog.LuckyDogManager;
import com.obbevel.blast.shooter.statistic.schedule.AlarmScheduler;

/**
 * Sets going what the app does at start: the ad SDK, the lucky dog, the statistics alarm, the A/B
 * configuration, the version check and the server time.
 */
public class SdkInitializer {
    private static SdkInitializer instance;

    /**
     * Set by init, null before it runs.
     */
    public Context context;
    /**
     * Created on first use by AppUtils.syncServerTime.
     */
    public RequestQueue requestQueue;

    public static SdkInitializer getInstance() {
        synchronized (SdkInitializer.class) {
            if (instance == null) {
                instance = new SdkInitializer();
            }
            return instance;
        }
    }

    public void init(Context context) {
        this.context = context;
        AdSdk.init(context);
        // The buy channel bean is used directly, so BuyChannelApi must return one. LuckyDogManager
        // takes its buy type and extra id.
        BuyChannelBean buyChannel = BuyChannelApi.getBuyChannelBean(context);
        LuckyDogManager.init(context, buyChannel.buyType, buyChannel.extraId);
        AlarmScheduler.getInstance(context).start();
        AbTestManager.getInstance().requestAbTest();
        AbTestManager.getInstance().checkNewVersion();
        // Runs after context is set, because syncServerTime creates requestQueue on this instance.
        AppUtils.syncServerTime();
    }
}
