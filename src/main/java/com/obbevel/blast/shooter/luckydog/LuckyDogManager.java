/*
 * Static front end for the reward SDK: init configures it from resources and stored values, and
 * the other methods check availability, run numbered SDK actions and raffle reward levels. Raffle
 * levels come from LuckyTable's quota table, held in the static table field, which is decremented
 * and saved after each successful raffle. After a win, refreshCash reloads the user's cash into
 * preferences and passes the currency to a SuccessCallback that builds the reply for Unity: "104"
 * messages for claimNext and "108" messages for claimByType. init must run first because it
 * assigns settings, which the cash and rate methods use.
 */
package com.obbevel.blast.shooter.luckydog;

import android.content.Context;
import android.text.TextUtils;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.unityevent.UnityEventHandler;
import com.cs.bd.luckydog.core.Entrance;
import com.cs.bd.luckydog.core.LuckyDogConfig;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.raffle.RaffleResponse;
import com.cs.bd.luckydog.core.http.bean.DollarRateInfo;
import com.cs.bd.luckydog.core.http.bean.LuckyDogUserInfo;
import com.cs.bd.luckydog.core.http.bean.RewardInfo;

import flow.frame.async.AsyncTasks;

public final class LuckyDogManager {

    /**
     * Time of the last accepted drawIfReady call, used for its 1000 ms debounce.
     */
    private static long lastClickTime;

    private static PreferenceStore settings;

    public static void init(Context context, String channel, int invitedFrom) {
        final LuckyDogConfig config = new LuckyDogConfig();

        settings = PreferenceStore.getInstance();
        String cid = context.getString(R.string.cfg_commerce_cid);

        String dataChannel = context.getString(R.string.cfg_commerce_data_channel);
        int productId = context.getResources().getInteger(R.integer.cfg_commerce_statistic_id_105);

        // Zero when no first-launch time has been stored.
        long firstLaunch = settings.getLong("KEY_FIRST_START_APP", 0);

        config.mCid = cid;
        config.mChannel = "200";
        config.mDataChannel = dataChannel;
        config.m105StatisticsProductId = productId;//产品id
        config.mBuyChannel = channel;//购买渠道
        config.mInstallTimestamp = firstLaunch;//安装时间戳
        config.mUserFrom = invitedFrom;
        config.mLogEnable = false;//测试日志
        config.mTestServer = false;//测试接口
        config.mHelpInit = false;
        if (TextUtils.isEmpty("YOUR_API_KEY")) {
            throw new IllegalStateException("ApiKey 不能为空");
        } else {
            config.mApiKey = "YOUR_API_KEY";
        }
        if (TextUtils.isEmpty("YOUR_API_SECRET")) {
            throw new IllegalStateException("ApiSecret 不能为空");
        } else {
            config.mApiSecret = "YOUR_API_SECRET";
        }
        config.mApiKeyForUpload = "YOUR_API_KEY";
        config.mApiSecretForUpload = "YOUR_API_SECRET";
        LuckyDogSdk.getInstance(context).init(config);
        // Action 0 also runs before each raffle and in prepareSlot.
        LuckyDogSdk.getInstance(context).execute(0, null, null);
        // saveRate caches the rate in preferences when the reply arrives.
        fetchRate(context);
    }

    public static boolean isReady(Context context){
        return LuckyDogSdk.getInstance(context).isReady();
    }

    private static void fetchRate(final Context context) {
        LuckyDogSdk.getInstance(context).requestRate(dollarRateInfo -> saveRate(dollarRateInfo));
    }

    private static void saveRate(DollarRateInfo dollarRateInfo) {
        if (dollarRateInfo != null) {
            // Stored as text through String.valueOf; a null reply leaves the old value in place.
            settings.putString("sp_key_lucky_dog_rate", String.valueOf(dollarRateInfo.dollar_currency_rate));
        }
    }

    /**
     * Any exception, including one from a null entrance, returns false.
     */
    public static boolean isSlotReady(Context context) {
        try {
            Entrance entrance = LuckyDogSdk.getInstance(context).getEntrance();

            if (entrance.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs SDK action 0 before a slot draw, as claimLevel does before a raffle.
     */
    public static void prepareSlot() {
        LuckyDogSdk.getInstance(UnityPlayerActivity.instance).execute(0, null, null);
    }

    public static boolean drawIfReady(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: calls at 5000 ms and 5600 ms differ by 600, so the second returns false and
        // leaves lastClickTime unchanged.
        if (currentTimeMillis - lastClickTime < 1000L) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();

        try {
            // 获取操作入口
            Entrance entrance = LuckyDogSdk.getInstance(context).getEntrance();
            if (entrance.isAvailable()) {
                // Action 1 receives the entrance that was just checked.
                LuckyDogSdk.getInstance(context).execute(1, null, entrance);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void claimSecondary (final Context context) {
        LuckyDogSdk.getInstance(context).execute(2, null, null);
    }

    public static void claimTertiary(final Context context) {
        LuckyDogSdk.getInstance(context).execute(3, null, null);
    }

    /**
     * Returns "0.00" until saveCash has stored a value; the stored form is the currency, a space,
     * then the amount.
     */
    public static synchronized String getCash() {
        return settings.getString("lucky_dog_cash_new", "0.00");
    }

    public static void refreshCash(final Context context, final SuccessCallback successCallback) {
        // When the SDK is not ready, neither request is made and the callback is never invoked.
        if (!LuckyDogSdk.getInstance(context).isReady()) {
            return;
        }
        fetchRate(context);
        LuckyDogSdk.getInstance(context).requestUserInfo(
                luckyDogUserInfo -> saveCash(successCallback, luckyDogUserInfo));
    }

    private static void saveCash(SuccessCallback successCallback, LuckyDogUserInfo luckyDogUserInfo) {
        // Example: currency "USD" and cash "1.50" store "USD 1.50" and pass "USD" on; a null or
        // empty field passes "" and leaves the cache as it was.
        if (luckyDogUserInfo != null && luckyDogUserInfo.currency != null && luckyDogUserInfo.cash != null) {
            if (luckyDogUserInfo.currency.isEmpty() || luckyDogUserInfo.cash.isEmpty()) {
                // 货币或金额为空时回调空字符串
            } else {
                String cash = luckyDogUserInfo.currency + " " + luckyDogUserInfo.cash;
                settings.putString("lucky_dog_cash_new", cash);
                if (successCallback != null) {
                    successCallback.onSuccess(luckyDogUserInfo.currency);
                }
                return;
            }
        }
        if (successCallback != null) {
            successCallback.onSuccess("");
        }
    }

    /**
     * 领取下一个可用档位，结果通过104消息通知Unity
     */
    public static void claimNext() {
        // nextLevel returns a zero-based row index, not a level.
        int todoLevel = nextLevel();
        //不存在可领取的档位
        if (todoLevel == -1) {
            UnityEventHandler.sendResponseToUnity("104:0:0");
            return;
        }

        // Index 24 is the last of the 25 rows, and claimNext never raffles it.
        if (todoLevel >= 24) {
            UnityEventHandler.sendResponseToUnity("104:3:0");
            return;
        }

        // Converts the index to the one-based level that the raffle and claimLevel expect; for
        // example, index 1 becomes level 2.
        todoLevel++;
        claimLevel(todoLevel);
    }

    /**
     * Loaded lazily and shared by claimNext and claimByType; row level-1 holds the counts for that
     * level, is changed in place and is then saved.
     */
    private static int[][] table;

    /**
     * 获取第一个剩余次数大于0的档位下标
     *
     * @return 下标，没有时返回-1
     */
    public static int nextLevel() {
        // Loaded once per process, so LuckyTable's daily refresh happens only on this first load.
        if (table == null) {
            table = LuckyTable.loadTable();
        }
        int result = -1;
        for (int i = 0; i < table.length; ++i) {
            // Only column 0 is checked; for example, with row 0 at {0,0} and row 1 at {6,6}, the
            // result is 1.
            if (table[i][0] > 0) {
                result = i;
                break;
            }
        }
        return result;
    }

    private static void claimLevel(final int level) {
        // Runs SDK action 0 before every raffle, including each raffle in the retry chain below.
        LuckyDogSdk.getInstance(UnityPlayerActivity.instance).execute(0, null, null);

        LuckyDogSdk.getInstance(UnityPlayerActivity.instance).raffle(level,
                new AsyncTasks.Callback() {
                    @Override
                    public final void onStart() {
                        logDebug();
                    }

                    @Override
                    public final void onFailure(Throwable err) {
                        logDebug();
                        UnityEventHandler.sendResponseToUnity("104:0:0");

                        if (err != null) {
                            logDebug();
                        }
                    }

                    @Override
                    public final void onSuccess(Object result) {
                        RaffleResponse response = (RaffleResponse) result;
                        logDebug();
                        if (response.isSuccess()) {
                            RewardInfo reward = response.resp.getReward();
                            logDebug();

                            // Both counts drop by one and the table is saved before the cash
                            // refresh, so the quota is spent even if the reply to Unity later
                            // reports failure.
                            table[level - 1][0]--;
                            table[level - 1][1]--;
                            LuckyTable.saveTable(table);

                            refreshCash(UnityPlayerActivity.instance, currency -> sendClaimResult(level, reward, currency));
                        } else {
                            // 失败
                            logDebug();
                            // Only this exact server message, while online, moves on to the next
                            // level; any other failure reports "104:0:0".
                            if (response.msg.equals("Raffle failed due to server error") && AppUtils.isNetworkConnected(GameApplication.getAppContext())) {
                                // Zeroing the row makes nextLevel skip it until LuckyTable's daily
                                // refresh restores it.
                                table[level -1][0] = 0;

                                int followingLevel = level + 1;
                                // Example: level 23 fails, followingLevel becomes 24, so the chain
                                // stops and the reply depends on whether column 1 of row index 23
                                // is 0.
                                if (followingLevel > 23) {
                                    if (table[23][1] == 0) {
                                        UnityEventHandler.sendResponseToUnity("104:4:0");
                                    } else {
                                        UnityEventHandler.sendResponseToUnity("104:3:0");
                                    }
                                } else {
                                    // The recursion moves up one level at a time until a raffle
                                    // succeeds, a different failure occurs or level 23 is passed.
                                    LuckyDogManager.claimLevel(followingLevel);
                                }
                            } else {
                                UnityEventHandler.sendResponseToUnity("104:0:0");
                            }
                        }
                    }

                    @Override
                    public final void onFinish() {
                        logDebug();
                    }


                    private void sendClaimResult(final int level, RewardInfo reward, String currency) {
                        String arg = "";
                        // saveCash passes an empty currency when the user's cash could not be
                        // read.
                        if (currency.isEmpty()) {
                            UnityEventHandler.sendResponseToUnity("104:0:0");
                            return;
                        }

                        // Example: level 20 with content "5" sends "104:2:5"; level 3 with
                        // currency "USD" and content "0.5" sends "104:1:USD0.5", with no separator
                        // between currency and content.
                        if (level >= 19) {
                            arg = ":2:" + reward.content;
                        } else {
                            arg = ":1:" + currency + reward.content;
                        }
                        logDebug();
                        UnityEventHandler.sendResponseToUnity("104" + arg);
                    }

                });
    }

    public static void claimByType(final int type) {
        int level;
        // Type 4 starts at level 25; every other type starts at 24.
        if (type == 4) {
            level = 25;
        } else {
            level = 24;
        }

        if (table == null) {
            table = LuckyTable.loadTable();
        }

        // Fallback when column 0 of the starting row is used up: type 3 moves to level 23, type 4
        // to level 22, and other types stay at 24.
        if (table[level - 1][0] <= 0) {
            if (type == 3) {
                level = 23;
            } else if (type == 4) {
                level = 22;
            }
        }

        // An effectively final copy, so the callback can use the chosen level.
        final int chosen = level;
        LuckyDogSdk.getInstance(UnityPlayerActivity.instance).execute(0, null, null);

        LuckyDogSdk.getInstance(UnityPlayerActivity.instance).raffle(level,
                new AsyncTasks.Callback() {
                    @Override
                    public final void onStart() {
                        logDebug();
                    }

                    @Override
                    public final void onFailure(Throwable err) {
                        logDebug();
                        UnityEventHandler.sendResponseToUnity("108:0:0");

                        if (err != null) {
                            logDebug();
                        }
                    }

                    @Override
                    public final void onSuccess(Object result) {
                        RaffleResponse response = (RaffleResponse) result;
                        logDebug();
                        if (response.isSuccess()) {
                            RewardInfo reward = response.resp.getReward();
                            logDebug();

                            table[chosen - 1][0]--;
                            table[chosen - 1][1]--;
                            LuckyTable.saveTable(table);

                            refreshCash(UnityPlayerActivity.instance,currency -> sendClaimResult(chosen, reward,currency));
                        } else {
                            // 失败
                            logDebug();
                            UnityEventHandler.sendResponseToUnity("108:0:0");
                        }
                    }

                    @Override
                    public final void onFinish() {
                        logDebug();
                    }

                    private void sendClaimResult(final int chosen, RewardInfo reward, String currency) {
                        String arg = "";
                        if (currency.isEmpty()) {
                            UnityEventHandler.sendResponseToUnity("108:0:0");
                            return;
                        }

                        // Only the fallback levels 22 and 23 use the ":2:" form; for example, type
                        // 4 with row 25 used up raffles level 22 and sends "108:2:" followed by
                        // the content.
                        if (chosen == 22 || chosen == 23) {
                            arg = ":2:" + reward.content;
                        } else {
                            arg = ":1:" + currency + reward.content;
                        }
                        logDebug();
                        UnityEventHandler.sendResponseToUnity("108" + arg);
                    }
                });
    }

    /**
     * The body is empty, so each logDebug call here and in LuckyTable does nothing.
     */
    public static void logDebug() {
    }
}
