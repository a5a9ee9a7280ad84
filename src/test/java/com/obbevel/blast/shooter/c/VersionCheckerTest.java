/*
 * Tests the new-version check that AbTestManager.checkNewVersion runs against StandInServers and
 * reports through GetVersionCodeABBridge. The bridge answers 6 when the server lists a newer
 * version, 0 when it lists none and -1 on failure. The answer is cached in version_cache for four
 * hours, and age rewrites the cached time to place a test inside or past that window. The server's
 * data path is a static that tests swap and resetData restores after each test.
 */
package com.obbevel.blast.shooter.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.base.microservicesbase.ResultCallback;
import com.base.microservicesbase.exception.NetworkUnavailableException;
import com.base.microservicesbase.exception.NullArgumentException;
import com.base.services.version.VersionChecker;
import com.base.services.version.VersionInfo;
import com.obbevel.blast.shooter.AppTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import standin.StandInServers;

public class VersionCheckerTest extends AppTestBase {
    /**
     * Four hours in milliseconds: 14,400,000.
     */
    private static final long TTL = 4 * 3600_000L;
    private static final Path DATA = StandInServers.versionData;

    /** Ages the kept answer by age ms. */
    private void age(long age) {
        app.getSharedPreferences("version_cache", 0).edit().putLong("version_time", System.currentTimeMillis() - age).commit();
    }

    /** Checks for a newer version; Unity's answer after. */
    private String check() throws Exception {
        // Removing key_new_version first means the bridge reflects only this check.
        prefs().prefs.edit().remove("key_new_version").commit();
        AbTestManager.getInstance().checkNewVersion();
        settle();
        return bridge().GetVersionCodeABBridge();
    }

    @Test
    public void startFindsNewerVersionThenNone() throws Exception {
        // Version 6 comes from the check that runs at application start.
        assertEquals("{\"version\": 6}", bridge().GetVersionCodeABBridge());
        StandInServers.versionData = Files.write(Files.createTempFile("v", ".json"), "[]".getBytes());
        age(TTL + 1000);
        assertEquals("{\"version\": 0}", check());
    }

    @Test
    public void answerKeptForFourHours() throws Exception {
        StandInServers.stop();
        age(TTL - 1000);
        // Server stopped: within four hours the cached 6 is still served, and past four hours the
        // check fails with -1.
        assertEquals("{\"version\": 6}", check());
        age(TTL + 1000);
        assertEquals("{\"version\": -1}", check());
    }

    @Test
    public void failedAnswerIsNotKept() throws Exception {
        // A path that does not exist makes the server answer fail. Once the data is restored, the
        // next check succeeds without any aging, so the failed answer did not refresh the cache
        // time.
        StandInServers.versionData = Paths.get("missing.json");
        age(TTL + 1000);
        assertEquals("{\"version\": -1}", check());
        StandInServers.versionData = DATA;
        assertEquals("{\"version\": 6}", check());
    }

    @After
    public void resetData() {
        StandInServers.versionData = DATA;
    }

    @Test
    public void requestChecksItsArguments() {
        HashMap<String, Object> map = new HashMap<>();
        ResultCallback<VersionInfo> callback = new ResultCallback<VersionInfo>() {
            public void onSuccess(VersionInfo result) {
            }

            public void onError(Exception e) {
            }
        };
        // Null context and null map are rejected before anything else; with no active network the
        // call throws NetworkUnavailableException.
        assertThrows(NullArgumentException.class, () -> VersionChecker.checkVersion(null, map, callback));
        assertThrows(NullArgumentException.class, () -> VersionChecker.checkVersion(app, null, callback));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertThrows(NetworkUnavailableException.class, () -> VersionChecker.checkVersion(app, map, callback));
    }
}
