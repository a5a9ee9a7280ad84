/*
 * Supplies the per-level quota table for raffles: 25 rows of two counts, where row i belongs to
 * level i+1. loadTable returns the saved Gson copy or, on first use, the built-in defaults. When
 * the stored server time has reached a new calendar day, it also refills column 0 of each row.
 * Column 0 is what nextLevel checks and what the daily refill restores, while column 1 is only
 * decremented and so caps each refill. saveTable writes the table back as JSON.
 */
package com.obbevel.blast.shooter.luckydog;

import android.text.TextUtils;

import com.obbevel.blast.shooter.c.PreferenceStore;
import com.google.gson.Gson;

import java.util.Calendar;

final class LuckyTable {
    /**
     * Defaults laid out as {column 0, column 1}; refills read column 0 from this array.
     */
    private static int[][] table = {
            {1, 1},
            {6, 6},
            {2, 2},
            {1, 1},
            {3, 3},
            {2, 2},
            {1, 6},
            {4, 24},
            {1, 6},
            {2, 28},
            {2, 28},
            {2, 28},
            {1, 7},
            {1, 7},
            {5, 35},
            {1, 25},
            {1, 25},
            {5, 50},
            {1, 30},
            {1, 30},
            {1, 30},
            {12, 260},
            {200, 800},
            {1, 21},
            {1, 21}
    };

    static int[][] loadTable() {
        int[][] table;
        String savedJson = PreferenceStore.getInstance().getString("LUCKDOG_CONSTANT_TABLE", "");
        //第一次直接返回
        if (TextUtils.isEmpty(savedJson)) {
            // Returns this static array itself, so later in-place decrements change it too;
            // nothing is persisted until saveTable runs.
            table = LuckyTable.table;
            long curTime = PreferenceStore.getInstance().getLong("key_time_for_server", 0L);
            // Recording the current stored time marks today as already refreshed.
            PreferenceStore.getInstance().putLong("LUCKDOG_CONSTANT_LAST_REFLUSH_TIME", curTime);
            return table;
        }

        Gson gson = new Gson();
        table = gson.fromJson(savedJson, int[][].class);
        boolean needRefresh = false;

        // Taken from stored preferences rather than the device clock, and 0 when absent.
        long curTime = PreferenceStore.getInstance().getLong("key_time_for_server", 0L);
        long lastRefreshTime = PreferenceStore.getInstance().getLong("LUCKDOG_CONSTANT_LAST_REFLUSH_TIME", 0L);
        Calendar lastRefresh = Calendar.getInstance();
        lastRefresh.setTimeInMillis(lastRefreshTime);
        // Both times are cut to local midnight, so refresh happens once per calendar day. Example:
        // 23:50 then 00:10 the next day gives dayGap 1.
        lastRefresh.set(Calendar.HOUR_OF_DAY, 0);
        lastRefresh.set(Calendar.MINUTE, 0);
        lastRefresh.set(Calendar.SECOND, 0);
        lastRefresh.set(Calendar.MILLISECOND, 0);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(curTime);
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        long gap = current.getTimeInMillis() - lastRefresh.getTimeInMillis();
        int dayGap = (int) (gap / (1000 * 60 * 60 * 24));
        if (dayGap > 0) {
            needRefresh = true;
            LuckyDogManager.logDebug();
        }

        if (needRefresh) {
            //如果可以刷新
            PreferenceStore.getInstance().putLong("LUCKDOG_CONSTANT_LAST_REFLUSH_TIME", curTime);
            //如果时间间隔超过1天，那么就刷新
            for (int i = 0; i < table.length; ++i) {
                int[] row = table[i];
                // Rows whose column 1 is 0 are left as they are.
                if (row[1] > 0) {
                    int[] defaultRow = LuckyTable.table[i];
                    // Refills to the smaller of the default column 0 and the row's column 1.
                    // Example: default {12,260} with saved {0,250} becomes {12,250}, and saved
                    // {0,5} becomes {5,5}.
                    if (row[1] > defaultRow[0]) {
                        table[i][0] = defaultRow[0];
                    } else {
                        table[i][0] = row[1];
                    }
                }
            }
        }

        return table;
    }

    /**
     * Replaces any previously saved table in full.
     */
    static void saveTable(int[][] table) {
        Gson gson = new Gson();
        String json = gson.toJson(table);
        PreferenceStore.getInstance().putString("LUCKDOG_CONSTANT_TABLE", json);
    }
}
