/*
 * Tests that buying ad removal through PayBridge stops ads. Billing's test switch decides whether
 * a purchase succeeds, and a successful one sets remove_ad. From then on neither the banner
 * refresh nor the scene ad in slot 3102 shows. The switch is cleared after each test so a paid
 * state never carries over.
 */
package com.obbevel.blast.shooter.ad;

import static com.obbevel.blast.shooter.ad.BannerTest.*;
import static org.junit.Assert.*;

import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.adsdk.AdSourceManager;
import com.beldafen.advertisingsdk.banner.BannerAdManager;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Billing;

public class PurchaseTest extends AppTestBase {

    @After
    public void unpay() {
        Billing.setPaidForTest(false);
    }

    private static void pay() throws Exception {
        // PayBridge sets remove_ad only while Billing reports paid; the assertion guards every
        // test that calls this helper.
        Billing.setPaidForTest(true);
        bridge().PayBridge(0);
        settle();
        assertTrue(prefs().getBoolean("remove_ad"));
    }

    @Test
    public void unpaidLeavesAdsOnPaidStopsTheBannerRefresh() throws Exception {
        UnityPlayer player = enterGame(5);
        // With Billing still unpaid this purchase fails and ads stay on.
        bridge().PayBridge(0);
        settle();
        assertFalse(AdController.getInstance().isAdRemoved());
        pay();
        // Closing, then waiting out the 45-second refresh, would bring the banner back if ads were
        // still on.
        BannerAdManager.getInstance().rootView.findViewById(R.id.ad_close).performClick();
        idle(45);
        assertFalse(bannerIn(player));
    }

    @Test
    public void paidStopsBannerAndSceneAds() throws Exception {
        prefs().putInt("complete_total_level", 5);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Paying before EnterGameBridge shows that the banner never appears at all, not just that
        // an existing one is removed.
        pay();
        bridge().EnterGameBridge();
        bridge().PlayAdsBridge(0);
        settle();
        assertFalse(bannerIn(UnityPlayerActivity.instance.unityPlayer));
        assertNull(AdSourceManager.getInstance().getCurrentSource(3102));
    }
}
