/*
 * Every record starts from header, which adds the Android id, the statistics user id, the local
 * time and the package name. Each public method then appends its event's fields, and upload passes
 * the finished string to the statistics SDK. uploadStatistics sends one record for each array
 * index.
 */
package com.dortatix.abtestcenter.statics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.utiltool.Machine;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * Uploads the A/B library's statistics through the statistics SDK. Every record has positional
 * fields joined by "||" and ending with "||": the header LOG_ID||android id||user id||time||
 * package name||event, then the event's fields.
 */
public final class StatisticsReporter {
    /** The statistics protocol of the A/B function point (cid2). */
    private static final String LOG_ID = "105";

    private StatisticsReporter() {
    }

    /** A fetch succeeded: ab_request||sids||1||. */
    public static void reportSuccess(Context context, String sids, String content) {
        upload(context, header(context, "ab_request").append(sids).append("||").append(1).append("||"));
    }

    /** What the reply assigned: ab_config||sids||sid:abtest_id:filter_id,...|| (-1 for a sid it lacks). */
    public static void recordSuccess(Context context, String sids, String content) {
        // A malformed reply, or one without datas, leaves datas null, so every sid is recorded as
        // -1:-1.
        JSONObject datas = null;
        try {
            datas = new JSONObject(content).optJSONObject("datas");
        } catch (JSONException e) {
        }
        StringBuilder assigned = new StringBuilder();
        // sids is split on commas. Example: "3,7", with datas holding only infos_3 (abtest_id 12,
        // filter_id 4), gives 3:12:4,7:-1:-1.
        for (String sid : sids.split(",")) {
            JSONObject info = datas != null ? datas.optJSONObject("infos_" + sid) : null;
            // Commas go only between items, never before the first one.
            if (assigned.length() > 0) {
                assigned.append(",");
            }
            assigned.append(sid).append(":").append(info != null ? info.optInt("abtest_id", -1) : -1)
                    .append(":").append(info != null ? info.optInt("filter_id", -1) : -1);
        }
        upload(context, header(context, "ab_config").append(sids).append("||").append(assigned).append("||"));
    }

    /**
     * A fetch failed: ab_request||sids||0||code||cid2||url||1 when the server answered with a
     * failure status, else 0||content on one line||.
     */
    public static void reportFailure(Context context, String url, int cid2, String sids, String content,
            String code, boolean answered) {
        StringBuilder sb = header(context, "ab_request").append(sids).append("||").append(0).append("||")
                .append(code).append("||").append(cid2).append("||").append(url).append("||")
                .append(answered ? 1 : 0).append("||");
        // CR and LF become spaces, so free text cannot split the record across lines.
        sb.append(content.replace('\r', ' ').replace('\n', ' ')).append("||");
        upload(context, sb);
    }

    /** One record per test: ab_report||sid||channels[i]||cids[i]||cid2s[i]||. */
    public static void uploadStatistics(Context context, int sid, int[] channels, int[] cids, int[] cid2s) {
        // Loops over channels.length, so cids and cid2s must be at least as long, or the indexing
        // throws.
        for (int i = 0; i < channels.length; i++) {
            upload(context, header(context, "ab_report").append(sid).append("||").append(channels[i]).append("||")
                    .append(cids[i]).append("||").append(cid2s[i]).append("||"));
        }
    }

    private static StringBuilder header(Context context, String event) {
        // Six fields, each followed by "||", so an event's fields start right after. The time uses
        // the device's default zone to whole seconds, with a new SimpleDateFormat for each record.
        return new StringBuilder().append(LOG_ID).append("||").append(Machine.getAndroidId(context)).append("||")
                .append(StatisticsManager.getUserId(context)).append("||")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())).append("||")
                .append(context.getPackageName()).append("||").append(event).append("||");
    }

    private static void upload(Context context, StringBuilder record) {
        StatisticsManager.getInstance(context).upLoadStaticData(record.toString());
    }
}
