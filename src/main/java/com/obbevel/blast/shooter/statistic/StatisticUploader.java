/*
 * Builds one "103" statistics record as a "||"-delimited string of device, user, time, channel,
 * version and caller-supplied fields, then hands it to StatisticsManager. Each call starts its own
 * plain thread, so the device lookups and the upload never run on the caller's thread.
 */
package com.obbevel.blast.shooter.statistic;

import android.content.Context;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.base.http.device.DeviceInfo;
import com.cs.statistic.StatisticsManager;

import java.text.SimpleDateFormat;

/**
 * desc : 103统计数据上传器
 */
public final class StatisticUploader{

    /**
     * 上传一条103统计数据
     */
    public static void uploadStatistic(String actionId, String subModuleId, String param1, String param2, String fromFunctionId)
    {
        // Argument order changes here: the public method takes actionId first, while sendStatistic
        // takes subModuleId first.
        sendStatistic(GameApplication.getAppContext(),subModuleId, actionId,param1,param2,fromFunctionId);
    }


    private static void sendStatistic(final Context context, final String subModuleId, final String actionId, final String param1, final String param2, final String fromFunctionId) {
        // A new Thread is started per call; nothing limits how many run at once.
        new Thread() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // Fields are positional, so adding or removing one append shifts every later
                // field; the literal 0 fills the fourth slot.
                sb.append("103").append("||").append(DeviceInfo.getDeviceId(context)).append("||")
                        .append(StatisticsManager.getUserId(context)).append("||").append(0)
                        .append("||");
                long now = System.currentTimeMillis();
                // The timestamp has second precision in the device's default time zone; the
                // repeated "||" appends with nothing between them leave empty fields.
                sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)).append("||")
                        .append(DeviceInfo.getSimCountry(context)).append("||").append(context.getString(R.string.cfg_commerce_channel)).append("||")
                        .append(DeviceInfo.getVersionCode(context)).append("||").append(DeviceInfo.getVersionName(context)).append("||")
                        .append(StatisticsManager.getGoogleAdID(context)).append("||").append("||").append("||")
                        .append("||").append("||").append(context.getString(R.string.fungameplay_103function_id)).append("||")
                        .append(subModuleId).append("||").append(actionId).append("||").append("1").append("||")
                        .append(param1).append("||").append(param2).append("||").append("||").append("||")
                        .append("||").append(fromFunctionId).append("||");
                StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(sb));
            }
        }.start();
    }
}
