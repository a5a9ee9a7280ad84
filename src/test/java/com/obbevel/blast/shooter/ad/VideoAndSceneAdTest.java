/*
 * Tests rewarded video and scene ads through the Unity bridge and judges each outcome by the
 * messages sent to Unity. 103:1 means a watched video, 103:0 means a failure or timeout, and
 * QuitGame means the app is leaving. The BannerTest helpers start the game and advance the fake
 * clock. The scene ad in slot 3102 counts as shown when AdSourceManager holds a current source for
 * it.
 */
package com.obbevel.blast.shooter.ad;

import static com.obbevel.blast.shooter.ad.BannerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.beldafen.advertisingsdk.adsdk.AdSourceManager;
import com.obbevel.blast.shooter.AppTestBase;
import com.obbevel.blast.shooter.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoAndSceneAdTest extends AppTestBase {
    static final String WON = "PlatformToUnity.Response: 103:1", LOST = "PlatformToUnity.Response: 103:0",
            QUIT = "PlatformToUnity.QuitGame: quit";

    private static boolean playAd() throws Exception {
        bridge().PlayAdsBridge(0);
        settle();
        // True only when the call left a current source for slot 3102.
        return AdSourceManager.getInstance().getCurrentSource(3102) != null;
    }

    @Test
    public void videoWatchedToItsEndWinsOnce() throws Exception {
        enterGame(0);
        // Clears the messages sent during game start, so the list holds only this test's
        // responses.
        messages().clear();
        bridge().WatchVideoBridge();
        // 15 fake seconds run the video to its end; a single WON message shows the reward is sent
        // once, and the bridge still reports a loaded video afterwards.
        idle(15);
        assertEquals(Arrays.asList(WON), messages());
        assertTrue(bridge().IsVideoHasLoadBridge());
    }

    @Test
    public void videoNotYetLoadedShowsOnceLoadedUnderTheDialog() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Called before enterGame, so no video is loaded yet and the loading dialog appears. One
        // fake second later the load is done, the dialog is gone and the video then plays to a
        // win.
        bridge().WatchVideoBridge();
        settle();
        assertTrue(AdController.getInstance().loadingDialog.isAdded());
        idle(1);
        assertFalse(AdController.getInstance().loadingDialog.isAdded());
        idle(15);
        assertEquals(Arrays.asList(WON), messages());
    }

    @Test
    public void failedVideoOfflineLoses() throws Exception {
        // An empty unit id together with no active network makes the load fail, and the loss
        // arrives within one fake second.
        config("video_ad_unit_id", "");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        enterGame(0);
        messages().clear();
        bridge().WatchVideoBridge();
        idle(1);
        assertEquals(Arrays.asList(LOST), messages());
        assertFalse(bridge().IsVideoHasLoadBridge());
    }

    @Test
    public void loadingDialogTimesOutWithALoss() throws Exception {
        enterGame(0);
        messages().clear();
        LoadingAdDialog dialog = new LoadingAdDialog();
        dialog.show(UnityPlayerActivity.instance.getFragmentManager(), "t");
        // No message after 9 fake seconds, LOST and a dismissed dialog after 10, so the dialog's
        // timeout lies between 9 and 10 seconds.
        idle(9);
        assertTrue(messages().isEmpty());
        idle(1);
        assertEquals(Arrays.asList(LOST), messages());
        assertFalse(dialog.isAdded());
    }

    /** The app reads the wall clock, which idling does not move: the test moves lastTime back instead. */
    @Test
    public void sceneAdShowsOnlyPastItsGates() throws Exception {
        enterGame(5);
        AdController c = AdController.getInstance();
        // lastTime set to now keeps the scene ad inside its gap, so it does not show.
        c.lastTime = System.currentTimeMillis();
        assertFalse(playAd());
        // Moving lastTime back 40 s passes the time gate, but 4 levels fails the level gate; at 5
        // levels both gates pass.
        c.lastTime -= 40_000;
        prefs().putInt("complete_total_level", 4);
        assertFalse(playAd());
        prefs().putInt("complete_total_level", 5);
        assertTrue(playAd());
        // After a shown ad, moving lastTime back again is not enough; the next ad shows only after
        // a further 40 fake seconds, so that wait follows the looper clock.
        idle(5);
        c.lastTime -= 40_000;
        assertFalse(playAd());
        idle(40);
        assertTrue(playAd());
    }

    @Test
    public void quitShowsTheLoadedSceneAdThenFinishes() throws Exception {
        enterGame(0);
        // With a scene ad loaded, quitting first shows the ad; the activity finishes and QUIT
        // reaches Unity only after 5 fake seconds.
        bridge().QuitGameBridge();
        settle();
        assertFalse(UnityPlayerActivity.instance.isFinishing());
        assertFalse(messages().contains(QUIT));
        idle(5);
        assertTrue(UnityPlayerActivity.instance.isFinishing());
        assertTrue(messages().contains(QUIT));
    }

    @Test
    public void quitWithoutSceneAdFinishesAtOnce() throws Exception {
        // An empty scene ad list leaves nothing to show, so quitting finishes the activity and
        // sends QUIT at once.
        config("SceneAd_config", "[]");
        enterGame(0);
        bridge().QuitGameBridge();
        settle();
        assertTrue(UnityPlayerActivity.instance.isFinishing());
        assertTrue(messages().contains(QUIT));
    }
}
