package com.cs.bd.luckydog.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.luckydog.core.helper.raffle.RaffleResponse;
import com.cs.bd.luckydog.core.http.bean.DollarRateInfo;
import com.cs.bd.luckydog.core.http.bean.LuckyDogUserInfo;
import com.cs.bd.luckydog.core.http.bean.RewardInfo;

import java.util.Calendar;
import java.util.Locale;

import flow.frame.callback.Callback;
import flow.frame.callback.Callbacks;

/**
 * Stand-in for the lucky-dog game server and its client. The server's state for this install's
 * user lives in the SharedPreferences {@link #PREFS} (keys listed in {@link LuckyDogSdk}); answers
 * come through {@link Callbacks#fire} on the main looper.
 */
public class LuckyDogClient {
    static final String PREFS = "luckydog_standin";
    static final String CURRENCY = "USD";
    static final double DOLLAR_RATE = 1.0;
    static final String SERVER_ERROR = "Raffle failed due to server error";

    /** Reward per level (index = level - 1): cents for cash levels, a count for points levels. */
    private static final int[] REWARDS = {
            50, 10, 20, 50, 30, 30, 50, 20, 50, 30, 30, 30, 100, 100, 50, 100, 100, 50,
            100, 100, 100, 50, 20,
            200, 500};
    /** Levels 19 to 23 give points, the others cash. */
    private static final int FIRST_POINTS_LEVEL = 19, LAST_POINTS_LEVEL = 23;
    /** The server's starting stock per level. */
    private static final int[] STOCK = {
            100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
            50, 50, 50, 50, 500,
            20, 20};
    static final int DAILY_SLOT_DRAWS = 5;
    /** Cents won by the day's first, second, ... slot draw. */
    private static final int[] SLOT_WINS = {10, 5, 20, 5, 10};

    private static LuckyDogClient sInstance;

    private Context context;

    /** Keeps the first non-null context it is given, as its application context. */
    public static synchronized LuckyDogClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LuckyDogClient();
        }
        if (sInstance.context == null && context != null) {
            Context app = context.getApplicationContext();
            sInstance.context = app != null ? app : context;
        }
        return sInstance;
    }

    public void getUserInfo(Callback<LuckyDogUserInfo> callback) {
        LuckyDogUserInfo info = userInfo();
        new Handler(Looper.getMainLooper()).post(() -> Callbacks.fire(callback, info));
    }

    public void getDollarRate(Callback<DollarRateInfo> callback) {
        DollarRateInfo info = new DollarRateInfo(DOLLAR_RATE);
        new Handler(Looper.getMainLooper()).post(() -> Callbacks.fire(callback, info));
    }

    private SharedPreferences prefs() {
        if (context == null) {
            throw new IllegalStateException("LuckyDogClient has no context");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    synchronized boolean hasUser() {
        return context != null && prefs().getLong("user_registered_at", 0L) > 0;
    }

    synchronized void registerIfNeeded() {
        if (!hasUser()) {
            prefs().edit().putLong("user_registered_at", System.currentTimeMillis()).apply();
        }
    }

    synchronized LuckyDogUserInfo userInfo() {
        if (!hasUser()) {
            return new LuckyDogUserInfo("", "", 0L);
        }
        SharedPreferences p = prefs();
        return new LuckyDogUserInfo(CURRENCY, money(p.getLong("cash_cents", 0L)),
                p.getLong("user_registered_at", 0L));
    }

    /** One raffle of this level on the server: takes one from its stock and pays the user. */
    synchronized RaffleResponse raffle(int level) {
        if (!hasUser()) {
            throw new IllegalStateException("no lucky-dog user");
        }
        if (level < 1 || level > REWARDS.length) {
            throw new IllegalArgumentException("no such level: " + level);
        }
        SharedPreferences p = prefs();
        String stockKey = "stock_" + level;
        int stock = p.getInt(stockKey, STOCK[level - 1]);
        if (stock <= 0) {
            return new RaffleResponse(false, SERVER_ERROR, null);
        }
        int amount = REWARDS[level - 1];
        SharedPreferences.Editor edit = p.edit().putInt(stockKey, stock - 1);
        RewardInfo reward;
        if (level >= FIRST_POINTS_LEVEL && level <= LAST_POINTS_LEVEL) {
            reward = new RewardInfo(2, String.valueOf(amount));
        } else {
            reward = new RewardInfo(1, money(amount));
            edit.putLong("cash_cents", p.getLong("cash_cents", 0L) + amount);
        }
        edit.apply();
        return new RaffleResponse(true, "success", reward);
    }

    synchronized int slotDrawsLeft() {
        if (!hasUser()) {
            return 0;
        }
        SharedPreferences p = prefs();
        int used = p.getInt("slot_day", 0) == today() ? p.getInt("slot_draws_used", 0) : 0;
        return DAILY_SLOT_DRAWS - used;
    }

    /** Uses one of today's slot draws and pays its win; the cents won, or -1 when none is left. */
    synchronized int slotDraw() {
        int left = slotDrawsLeft();
        if (left <= 0) {
            return -1;
        }
        int used = DAILY_SLOT_DRAWS - left;
        int win = SLOT_WINS[used % SLOT_WINS.length];
        SharedPreferences p = prefs();
        p.edit().putInt("slot_day", today())
                .putInt("slot_draws_used", used + 1)
                .putLong("cash_cents", p.getLong("cash_cents", 0L) + win)
                .apply();
        return win;
    }

    /** Local date as yyyyMMdd. */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }
}
