/*
 * Fetches A/B test settings for three fixed ids from a remote service and checks for a newer app
 * version, storing both results in PreferenceStore for the rest of the app to read. requestAbTest
 * gathers version, day-count, country, device and buy-channel facts through AppUtils and the SDKs
 * and sends them with the request. On success it copies each id's config into its own preference
 * key, then reports the filter and test ids back. Besides the context and the last parsed
 * response, the only shared state is the static id arrays, which each successful response
 * overwrites.
 */
package com.obbevel.blast.shooter.c;

import android.content.Context;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.base.microservicesbase.ResultCallback;
import com.base.services.version.VersionChecker;
import com.base.services.version.VersionInfo;
import com.dortatix.abtestcenter.AbTestRequest;
import com.dortatix.abtestcenter.exception.AbTestException;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.data.bean.BuyChannelBean;
import com.beldafen.advertisingsdk.util.AssetUtils;
import com.fungameplay.gamesdk.common.common.Machine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestManager {
    private static AbTestManager instance;
    /**
     * Read once when the singleton is built; every request and report below uses this context.
     */
    private Context context = GameApplication.getAppContext();
    /**
     * Replaced on each successful response and stays null until the first one arrives.
     */
    private JSONObject abTestData;

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    //各个id以及jsonObject数据的存储
    private static int[] filterIds = new int[]{-1, -1, -1};
    /**
     * filterIds and abTestIds run parallel to infoIds, so index 0, 1 and 2 hold the values read
     * for the ids in that order. They start at -1 and keep their last value for any id that a
     * response fails to carry.
     */
    private static int[] abTestIds = new int[]{-1, -1, -1};
    private static final int[] infoIds = new int[]{
            842,
            857,
            859,
    };


    public final void requestAbTest() {
        BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(context);
        AbTestRequest.Builder builder = new AbTestRequest.Builder()
                .setSids(infoIds);
        // Both ids come from string resources; a value that is not a plain integer makes parseInt
        // throw NumberFormatException before any request is sent.
        builder.cid = Integer.parseInt(context.getString(R.string.cfg_commerce_cid));
        builder.cid2 = Integer.parseInt(context.getString(R.string.fungameplay_105function_id));//功能点id
        builder.cversion = AppUtils.getVersionCode(context);
        builder.local = Machine.getCountry(context);
        builder
                .setExtra(buyChannelBean.extra)
                .setExtraId(buyChannelBean.extraId)
                .setEntrance(AssetUtils.isTestMode() ? AbTestRequest.Builder.EntranceType.TEST : AbTestRequest.Builder.EntranceType.MAIN_PACKAGE);
        builder.cdays = AppUtils.getDaysSinceFirstStart(context);
        // isVersionChanged is false when no version code was ever stored, so a fresh install sends
        // 2 and only a changed stored version sends 1.
        builder.channel = AppUtils.isVersionChanged(context) ? 1 : 2;
        builder.extraData = Machine.getDeviceId(context);
        builder.encrypt = true;
        final AbTestRequest request = builder.build(context);
        try {
            request.fetch(new AbTestRequest.AbTestListener() {
                @Override
                public void onSuccess(String response) {
                    PreferenceStore prefs = PreferenceStore.getInstance();
                    //保存各项数据，
                    abTestData = new JSONObject();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response that is not JSON, or whose "datas" is absent or not an object,
                        // leaves abTestData empty, so each read below fails on its own.
                        abTestData = jsonObject.getJSONObject("datas");
                    } catch (JSONException e) {
                    }
                    // Each id has its own try block, so one that cannot be read skips only itself.
                    try {
                        //842
                        JSONObject info = abTestData.getJSONObject("infos_842");
                        // optInt yields 0 when the key is absent, so a block without filter_id
                        // still overwrites the -1 start value.
                        filterIds[0] = info.optInt("filter_id");
                        abTestIds[0] = info.optInt("abtest_id");
                        JSONArray cfgs = info.getJSONArray("cfgs");
                        if (cfgs.length() > 0) {
                            // Only the first config entry is read; an empty list stores -1 so that
                            // readers can tell no config was given.
                            prefs.putInt("key_luck_dog_switch", cfgs.getJSONObject(0).optInt("switch_norm"));
                        }else {
                            prefs.putInt("key_luck_dog_switch",-1);
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        //857
                        JSONObject info = abTestData.getJSONObject("infos_857");
                        filterIds[1] = info.optInt("filter_id");
                        abTestIds[1] = info.optInt("abtest_id");
                        JSONArray cfgs = info.getJSONArray("cfgs");
                        if (cfgs.length() > 0) {
                            // Unlike the other two ids, an empty list here leaves the earlier
                            // stored string as it was.
                            prefs.putString("key_level_target_ab", cfgs.getString(0));
                        }
                    } catch (JSONException e) {
                    }

                    try {
                        //859
                        JSONObject info = abTestData.getJSONObject("infos_859");
                        filterIds[2] = info.optInt("filter_id");
                        abTestIds[2] = info.optInt("abtest_id");
                        JSONArray cfgs = info.getJSONArray("cfgs");
                        if (cfgs.length() > 0) {
                            // optDouble returns NaN when time is missing, and that NaN is what
                            // gets stored; an empty list stores 0 instead.
                            prefs.putFloat("key_close_delay_time", (float) cfgs.getJSONObject(0).optDouble("time"));
                        }else {
                            prefs.putFloat("key_close_delay_time",0);
                        }
                    } catch (JSONException e) {
                    }
                    // Sent after all three blocks, so any id whose block failed reports whatever
                    // its array slots last held, -1 if never filled.
                    AbTestRequest.reportStatistics(context, Integer.parseInt(context.getString(R.string.cfg_commerce_cid)), infoIds, abTestIds, filterIds);
                }

                // Errors and failures are dropped, so the stored preferences keep the values from
                // the last successful response.
                @Override
                public void onError(int code) {
                }

                @Override
                public void onFailure(String message) {
                }
            });
        } catch (AbTestException e) {
            e.getErrorMessage();

        }
    }

    public final void checkNewVersion() {
        Map<String, Object> param = new HashMap<>();
        // The version service receives these fixed channel and product values along with the
        // installed version code.
        param.put("channel", 200);
        param.put("product_id", 1784);
        //版本号
        param.put("version_number", AppUtils.getVersionCode(GameApplication.getAppContext()));


        try {
            VersionChecker.checkVersion(GameApplication.getAppContext(), param, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    VersionInfo data = (VersionInfo) result;
                    // A failed request or a thrown exception leaves the previously stored
                    // key_new_version in place.
                    PreferenceStore.getInstance().putInt("key_new_version", data.newVersion);
                }

                @Override
                public void onError(Exception error) {
                    //数据请求错误
                }
            });
        } catch (
                Exception e) {
        }
    }
}
