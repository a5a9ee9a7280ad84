package com.cs.bd.luckydog.core;

import android.content.Context;

import com.cs.bd.luckydog.core.http.bean.DollarRateInfo;
import com.cs.bd.luckydog.core.http.bean.LuckyDogUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import flow.frame.async.AsyncTasks;
import flow.frame.callback.Callback;

/**
 * Stand-in for the lucky-dog game server SDK. No network and no UI: the server's state for this
 * install's user is kept by {@link LuckyDogClient} in the SharedPreferences "luckydog_standin":
 * <ul>
 * <li>"user_registered_at" (long): set when {@link #init} registers the user; the user's timestamp.</li>
 * <li>"cash_cents" (long): the user's cash in cents, the sum of the cash won.</li>
 * <li>"stock_&lt;level&gt;" (int, levels 1 to 25): what the server has left of that level, seeded
 * from the stand-in's table when absent. To empty level 5:
 * {@code context.getSharedPreferences("luckydog_standin", MODE_PRIVATE).edit().putInt("stock_5", 0).commit()};
 * its raffles then answer unsuccessful with "Raffle failed due to server error".</li>
 * <li>"slot_day" (int, yyyyMMdd) and "slot_draws_used" (int): today's slot draws, 5 a day.</li>
 * </ul>
 * Levels 19 to 23 win points (reward type 2), the others cash (type 1). The dollar rate is 1.0 and
 * the currency USD. Every {@link #execute} action is printed and kept in {@link #actions}.
 */
public class LuckyDogSdk {
    /** Every action executed, oldest first. */
    public static final List<Integer> actions = Collections.synchronizedList(new ArrayList<>());

    private static LuckyDogSdk sInstance;

    private final LuckyDogClient client;
    private LuckyDogConfig config;

    private LuckyDogSdk(LuckyDogClient client) {
        this.client = client;
    }

    /** Callers may pass null; the first non-null context is kept. */
    public static synchronized LuckyDogSdk getInstance(Context context) {
        LuckyDogClient client = LuckyDogClient.getInstance(context);
        if (sInstance == null) {
            sInstance = new LuckyDogSdk(client);
        }
        return sInstance;
    }

    /** Keeps the configuration and registers this install's user with the server. */
    public synchronized void init(LuckyDogConfig config) {
        this.config = config;
        client.registerIfNeeded();
    }

    public synchronized boolean isReady() {
        return config != null && client.hasUser();
    }

    /**
     * 0: sync with the server; 1: a slot draw through the entrance; 2: show the detail view;
     * 3: show the check view. The views do not exist here, so 2 and 3 are only recorded.
     */
    public void execute(int action, Object extra, Entrance entrance) {
        actions.add(action);
        String line = "LuckyDogSdk.execute: " + action;
        if (action == 0) {
            synchronized (this) {
                if (config != null) {
                    client.registerIfNeeded();
                }
            }
        } else if (action == 1) {
            if (entrance != null && entrance.isAvailable()) {
                int win = client.slotDraw();
                if (win >= 0) {
                    line += " slot draw won " + LuckyDogClient.money(win);
                }
            }
        }
        System.out.println(line);
    }

    public Entrance getEntrance() {
        return new Entrance();
    }

    public void requestRate(Callback<DollarRateInfo> callback) {
        client.getDollarRate(callback);
    }

    public void requestUserInfo(Callback<LuckyDogUserInfo> callback) {
        client.getUserInfo(callback);
    }

    /** Raffles the level (1 to 25) on a background thread; the callback gets a RaffleResponse. */
    public void raffle(int level, AsyncTasks.Callback callback) {
        AsyncTasks.run(() -> client.raffle(level), callback);
    }
}
