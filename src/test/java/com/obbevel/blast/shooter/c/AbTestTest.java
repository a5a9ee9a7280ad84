/*
 * Tests the A/B config fetch that AbTestManager.requestAbTest runs against StandInServers. Each
 * test checks both the records uploaded to statistics and the values the Unity bridge then
 * answers. fetch is the core helper: it ages every cached answer in ab_net_cache, empties the
 * preference store and can point the server at edited data. It then runs the request and returns
 * only the new upload lines, each cut to begin at its ab_ record type. Tests edit the server data
 * for sids 842, 857 and 859 to show how a missing, empty or refused info changes what is stored.
 */
package com.obbevel.blast.shooter.c;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.dortatix.abtestcenter.AbTestRequest;
import com.obbevel.blast.shooter.AppTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServers;

public class AbTestTest extends AppTestBase {
    /**
     * The expected start of the ab_request record, listing the three sids the app requests.
     */
    private static final String Q = "ab_request||842,857,859||";
    private static final Path DATA = StandInServers.abData;
    /**
     * One hour plus one second, which is older than the cache's one-hour life.
     * withoutServerKeptAnswerServesForAnHourThenError shows that one hour minus one second (STALE
     * - 2000) is still served.
     */
    private static final long STALE = 3600_000L + 1000;

    private JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA)));
    }

    /**
     * Fetches with the kept answers aged by age ms, the stored keys cleared and the server answering
     * from data (when given); the A/B records it uploaded.
     */
    private String fetch(JSONObject data, long age) throws Exception {
        SharedPreferences cache = app.getSharedPreferences("ab_net_cache", 0);
        for (Map.Entry<String, ?> e : cache.getAll().entrySet()) {
            // Each cache entry is a JSON string whose TIME_KEY is rewritten to now minus age. The
            // cast throws if any entry is not a String.
            cache.edit().putString(e.getKey(), new JSONObject((String) e.getValue())
                    .put("TIME_KEY", System.currentTimeMillis() - age).toString()).commit();
        }
        // With every stored key cleared, any key present after the call was written by this fetch.
        prefs().prefs.edit().clear().commit();
        if (data != null) {
            // The server reads a temporary copy; the finally block restores the shared path even
            // if the request throws.
            StandInServers.abData = Files.write(Files.createTempFile("ab", ".json"), data.toString().getBytes());
        }
        // Counted before the request, so the returned text holds only the lines this fetch added.
        int before = uploads().size();
        try {
            AbTestManager.getInstance().requestAbTest();
            settle();
        } finally {
            StandInServers.abData = DATA;
        }
        List<String> up = uploads();
        StringBuilder s = new StringBuilder();
        for (String line : up.subList(before, up.size())) {
            // Starts two characters past the match of "||ab_", so "x||ab_report||..." becomes
            // "ab_report||...". A line without the match gives indexOf -1 and substring(1).
            s.append(line.substring(line.indexOf("||ab_") + 2)).append('\n');
        }
        return s.toString();
    }

    @Test
    public void fetchAnswersUnityAndReportsIds() throws Exception {
        JSONObject data = data();
        // switch_norm 0 in the first cfg of 842 turns the lucky dog switch off. Each sid is
        // reported as a triple such as 842:21:11 and gets its own ab_report line with 218.
        data.getJSONObject("842").getJSONArray("cfgs").getJSONObject(0).put("switch_norm", 0);
        assertEquals(Q + "1||\nab_config||842,857,859||842:21:11,857:22:12,859:23:13||\n"
                + "ab_report||218||842||21||11||\nab_report||218||857||22||12||\nab_report||218||859||23||13||\n",
                fetch(data, STALE));
        assertFalse(bridge().GetLuckyDogSwitchBridge());
        assertEquals(16323, new JSONObject(bridge().GetLevelTargetABBridge()).getInt("cfg_id"));
        assertEquals("{\"dealyTime\": 1.5}", bridge().GetCloseDelayTimeABBridge());
    }

    @Test
    public void anInfoThatCannotBeReadSkipsOnlyItself() throws Exception {
        // With 842 set to null, its triple becomes -1:-1 and the lucky dog key stays unset, while
        // 857 and 859 still store their values.
        String up = fetch(data().put("842", JSONObject.NULL), STALE);
        assertTrue(up, up.contains("842:-1:-1,857:22:12,859:23:13||") && up.contains("||857||22||12||"));
        assertEquals(-1, prefs().getInt("key_luck_dog_switch", -1));
        assertEquals(16323, new JSONObject(bridge().GetLevelTargetABBridge()).getInt("cfg_id"));
        assertEquals("{\"dealyTime\": 1.5}", bridge().GetCloseDelayTimeABBridge());
        JSONObject data = data();
        // 857 without cfgs is still reported but stores no level-target value. 842 is unedited in
        // this data, and the bridge now answers true for the lucky dog switch.
        data.getJSONObject("857").remove("cfgs");
        up = fetch(data, STALE);
        assertTrue(up, up.contains("||857||22||12||") && up.contains("||859||23||13||"));
        assertNull(prefs().getString("key_level_target_ab", null));
        assertTrue(bridge().GetLuckyDogSwitchBridge());
    }

    @Test
    public void keptAnswerWithoutDatasStoresNothing() throws Exception {
        SharedPreferences cache = app.getSharedPreferences("ab_net_cache", 0);
        for (String url : cache.getAll().keySet()) {
            // Every cached answer is replaced by a status-200 body with no datas; with age 0 it is
            // served straight from the cache.
            cache.edit().putString(url, new JSONObject().put("VALUE_KEY", "{\"status\":200}").toString()).commit();
        }
        assertTrue(fetch(null, 0).startsWith("ab_report||218||842||21||11||"));
        // Only KEY_FIRST_START_APP remains, so nothing from that answer was stored.
        assertEquals("[KEY_FIRST_START_APP]", prefs().prefs.getAll().keySet().toString());
    }

    @Test
    public void requestWithoutExtraFetches() throws Exception {
        AbTestRequest.Builder builder = new AbTestRequest.Builder().setSids(new int[]{859})
                .setEntrance(AbTestRequest.Builder.EntranceType.MAIN_PACKAGE);
        // Builder fields are set directly; together with the sid and entrance they are enough for
        // build to fetch.
        builder.cid = builder.cid2 = builder.cversion = builder.cdays = 1;
        builder.local = "US";
        builder.encrypt = true;
        String[] answer = {null};
        builder.build(app).fetch(new AbTestRequest.AbTestListener() {
            public void onSuccess(String content) {
                answer[0] = content;
            }

            public void onFailure(String message) {
            }

            public void onError(int code) {
            }
        });
        settle();
        assertTrue(answer[0], answer[0].contains("infos_859"));
    }

    @Test
    public void refusedAnswerStoresNothing() throws Exception {
        JSONObject data = data();
        // Without 857 the server refuses with status 400. ab_request then records 0, the code and
        // the response body, and nothing is stored.
        data.remove("857");
        String up = fetch(data, STALE);
        assertTrue(up, up.startsWith(Q + "0||400||1115||http") && up.endsWith("||1||{\"status\":400,\"message\":\"unknown sid 857\"}||\n"));
        assertEquals("[KEY_FIRST_START_APP]", prefs().prefs.getAll().keySet().toString());
    }

    @Test
    public void withoutServerKeptAnswerServesForAnHourThenError() throws Exception {
        // Server stopped: an answer aged one hour minus one second is still served from the cache,
        // while one aged past an hour yields error -2 in the request record.
        StandInServers.stop();
        assertTrue(fetch(null, STALE - 2000).startsWith("ab_report||218||842||21||11||"));
        assertEquals("{\"dealyTime\": 1.5}", bridge().GetCloseDelayTimeABBridge());
        String up = fetch(null, STALE);
        assertTrue(up, up.startsWith(Q + "0||-2||1115||http") && up.endsWith("||0||-2||\n"));
        assertEquals("[KEY_FIRST_START_APP]", prefs().prefs.getAll().keySet().toString());
    }
}
