/*
 * Tests the banner path from the Unity bridge through BannerAdManager: the level gate read from
 * complete_total_level, the close button and timed refresh, the on/off bridge call, a load with no
 * live activity, and a config that turns ads off. The static helpers here are shared with
 * PurchaseTest and VideoAndSceneAdTest through a static import. enterGame starts the activity and
 * the game, idle advances the fake clock and then settles, and bannerIn searches a view tree.
 */
package com.obbevel.blast.shooter.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.beldafen.advertisingsdk.BannerListener;
import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.adsdk.AdSourceManager;
import com.beldafen.advertisingsdk.banner.BannerAdManager;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerTest extends AppTestBase {

    /** Starts the app (window focused: the refresh shows only then) with that many levels done, enters the game, lets ads load. */
    static UnityPlayer enterGame(int levels) throws Exception {
        // Stored before the activity starts, so the first EnterGameBridge call already sees this
        // level count.
        prefs().putInt("complete_total_level", levels);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().windowFocusChanged(true);
        bridge().EnterGameBridge();
        // One fake second lets the delayed ad loads queued on the main looper run.
        idle(1);
        return UnityPlayerActivity.instance.unityPlayer;
    }

    /** Overrides a shipped ad setting. */
    static void config(String key, String value) {
        GameApplication.getAppContext().getSharedPreferences("adsdk_config", 0).edit().putString(key, value).commit();
    }

    static void idle(long seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Whether a MAX banner shows inside the view. */
    static boolean bannerIn(View view) {
        // A MaxAdView counts only when isShown is true, which needs it and all its ancestors to be
        // visible.
        if (view instanceof MaxAdView) {
            return view.isShown();
        }
        // Depth-first search over the children; for a view that is not a ViewGroup the loop
        // condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (bannerIn(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerShowsOnlyAfterEnoughLevels() throws Exception {
        // Four completed levels is below the gate and five meets it. After the count is raised, a
        // second EnterGameBridge call is needed before the banner appears.
        UnityPlayer player = enterGame(4);
        assertFalse(bannerIn(player));
        prefs().putInt("complete_total_level", 5);
        bridge().EnterGameBridge();
        settle();
        assertTrue(bannerIn(player));
    }

    @Test
    public void closeRemovesBannerAndRefreshBringsItBack() throws Exception {
        UnityPlayer player = enterGame(5);
        BannerAdManager.getInstance().rootView.findViewById(R.id.ad_close).performClick();
        assertFalse(bannerIn(player));
        // Closing also releases ad source 3101, the ad_virtual_id that the config in
        // adsOffInConfigLoadNothing uses.
        assertNull(AdSourceManager.getInstance().getAdSource(3101));
        // 45 fake seconds matches ad_refresh_split in that config; after that wait the refresh
        // loads and shows the banner again.
        idle(45);
        assertTrue(bannerIn(player));
    }

    @Test
    public void setBannerActiveHidesAndShowsIt() throws Exception {
        UnityPlayer player = enterGame(5);
        bridge().SetBannerActiveBridge(false);
        settle();
        assertFalse(bannerIn(player));
        bridge().SetBannerActiveBridge(true);
        settle();
        assertTrue(bannerIn(player));
    }

    @Test
    public void bannerLoadAfterTheActivityIsGoneFails() throws Exception {
        // The activity is created and destroyed before the load, so the load has no activity to
        // attach to and must report onAdFailed.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().destroy();
        // An array so the anonymous listener can write the flag.
        boolean[] failed = {false};
        BannerAdManager.getInstance().loadAd(new BannerListener() {
            public void onAdLoaded() {
            }

            public void onAdFailed() {
                failed[0] = true;
            }
        });
        settle();
        assertTrue(failed[0]);
    }

    @Test
    public void adsOffInConfigLoadNothing() throws Exception {
        // The same entry with ad_switch set to 0, written before enterGame so that it is in place
        // when ads load; no banner shows and no source is made for 3101.
        config("ad_config", "[{\"ad_switch\":0,\"ad_refresh_split\":45,\"ad_finish_show\":5,\"ad_virtual_id\":3101}]");
        assertFalse(bannerIn(enterGame(5)));
        assertNull(AdSourceManager.getInstance().getAdSource(3101));
    }
}
