/*
 * Sends one basic-info statistics record through StatisticsManager, using the 105 function id and
 * commerce channel from string resources plus the first-launch flag.
 */
package com.obbevel.blast.shooter.statistic;

import android.content.Context;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.R;
import com.obbevel.blast.shooter.c.AppUtils;
import com.cs.statistic.StatisticsManager;

/**
 * desc : 基础信息统计上传器
 */
public final class BasicInfoUploader{

    public static void uploadBasicInfo(){
        Context context = GameApplication.getAppContext();
        try{
            StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(
                    context.getString(R.string.fungameplay_105function_id),context.getString(R.string.cfg_commerce_channel),false,
                    false, "", AppUtils.isFirstLaunch(), "");
        }catch(Exception e)
        {
            // Any failure in the upload call is only printed, so callers never see an exception.
            e.printStackTrace();
        }
    }

}
