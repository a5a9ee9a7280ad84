package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.statistic.utiltool.Machine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Stand-in for the statistics SDK: nothing is sent. Every upload is recorded exactly as it would
 * be sent, one line appended to {@link #LOG_FILE} in the app's files dir and one printed line
 * "statistic: record".
 */
public final class StatisticsManager {
    public static final String LOG_FILE = "statistics.log";
    private static final String PREFS = "cs_statistic";
    private static final String KEY_USER_ID = "user_id";

    private static StatisticsManager instance;
    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    public void upLoadStaticData(String record) {
        record(record);
    }

    /** Uploads the basic-info record built from the arguments (flags as 1/0, fields joined with "||"). */
    public void upLoadBasicInfoStaticData(String functionId, String channel, boolean flag1, boolean flag2,
            String extra1, boolean isNew, String extra2) {
        String record = "basic||" + Machine.getAndroidId(context) + "||" + getUserId(context) + "||"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + "||"
                + context.getPackageName() + "||" + functionId + "||" + channel + "||" + bit(flag1) + "||"
                + bit(flag2) + "||" + extra1 + "||" + bit(isNew) + "||" + extra2 + "||";
        record(record);
    }

    /** A random id made on first use and kept in the SDK's own preferences. */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).commit();
        }
        return id;
    }

    /** The advertising id is not available without Google Play services: always "". */
    public static String getGoogleAdID(Context context) {
        return "";
    }

    private synchronized void record(String record) {
        System.out.println("statistic: " + record);
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOG_FILE), true)) {
            out.write((record + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String bit(boolean b) {
        return b ? "1" : "0";
    }
}
