/*
 * Singleton bridge between the Unity game and the Android side. Unity calls that trigger actions
 * (enter game, watch video, pay, play ads, banner, quit) are posted to the main looper and passed
 * to every registered ExtendedUnityBridge observer. Query calls return values straight from
 * PreferenceStore, LuckyDogManager, AdvertisingManager, DeviceInfo and the buy-channel API.
 * Messages back to Unity go through UnitySendMessage to the PlatformToUnity object. Asynchronous
 * results are sent as "code:payload" strings through sendResponseToUnity.
 */
package com.obbevel.blast.shooter.unityevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obbevel.blast.shooter.GameApplication;
import com.obbevel.blast.shooter.UnityPlayerActivity;
import com.obbevel.blast.shooter.c.AppUtils;
import com.obbevel.blast.shooter.c.PreferenceStore;
import com.obbevel.blast.shooter.luckydog.LuckyDogManager;
import com.obbevel.blast.shooter.statistic.StatisticUploader;
import com.base.http.device.DeviceInfo;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.data.bean.BuyChannelBean;
import com.cs.bd.luckydog.core.LuckyDogClient;
import com.beldafen.advertisingsdk.interstitial.AdvertisingManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityEventHandler implements UnityBridge{
	public final static String TAG="UnityEventHandler";

	/**
	 * Created on first registration and null until then, which every dispatch checks; it is a
	 * plain HashMap with no synchronization.
	 */
	private HashMap<String,ExtendedUnityBridge> mObservers;
	/**
	 * Bound to the main looper, so every callback posted below runs on the UI thread.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());

	public Context mContext= GameApplication.getAppContext();

	private static UnityEventHandler sInstance;

	public static UnityEventHandler getInstance(){
		synchronized(UnityEventHandler.class){
			if(sInstance==null){
				sInstance=new UnityEventHandler();
			}
			return sInstance;
		}
	}

	public void registerObserver(String key,ExtendedUnityBridge observer){
		if(observer==null||TextUtils.isEmpty(key)){
			return;
		}
		if(mObservers==null){
			mObservers=new HashMap<String,ExtendedUnityBridge>();
		}
		try{
			// Registering an existing key replaces the observer stored under it.
			mObservers.put(key,observer);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean unRegisterObserver(String key){
		if(TextUtils.isEmpty(key)){
			return false;
		}
		// Returns true only if an observer was actually stored under the key.
		if(mObservers!=null&&mObservers.remove(key)!=null){
			return true;
		}
		return false;
	}

	public void clearAllObserver(){
		if(mObservers!=null){
			mObservers.clear();
		}
	}

	public static void sendResponseToUnity(String response){
		// UnitySendMessage calls the named method on the Unity GameObject called PlatformToUnity
		// with a single string argument.
		UnityPlayer.UnitySendMessage("PlatformToUnity","Response",response);
	}

	public static void setUseLocalTime(){
		UnityPlayer.UnitySendMessage("PlatformToUnity","SetUseNetWorkTime","0");
	}

	public static void setOfficialServer(){
		UnityPlayer.UnitySendMessage("PlatformToUnity","UseOfficialServer","0");
	}

	public static void openUnityLog(boolean print){
		UnityPlayer.UnitySendMessage("PlatformToUnity","UnityLog",print?"1":"0");
	}

	public static void showPrivateDialog(boolean show){
		UnityPlayer.UnitySendMessage("PlatformToUnity","ShowPrivateDialog",show?"1":"0");
	}

	//unity退出游戏
	public static void quitGame(){
		UnityPlayer.UnitySendMessage("PlatformToUnity","QuitGame","quit");
	}

	@Override
	public void EnterGameBridge(){
		// Posting moves the dispatch to the main thread whichever thread Unity calls from; the
		// observer set is read when the task runs, not when it is posted.
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.EnterGameBridge();
				}
			}
		});
	}

	@Override
	public void WatchVideoBridge(){
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.WatchVideoBridge();
				}
			}
		});
	}

	@Override
	public void PayBridge(int index){
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.PayBridge(index);
				}
			}
		});
	}

	public boolean IsVideoHasLoadBridge(){
		AdvertisingManager manager=AdvertisingManager.getInstance();
		// If the ad manager does not exist yet, it is initialised with the current
		// UnityPlayerActivity before the video state is read.
		if(manager==null){
			AdvertisingManager.init(UnityPlayerActivity.instance);
			manager=AdvertisingManager.getInstance();
		}
		return manager.isVideoLoaded();
	}

	@Override
	public void PlayAdsBridge(int type){
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.PlayAdsBridge(type);
				}
			}
		});
	}

	@Override
	public void SetBannerActiveBridge(boolean isShow){
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.SetBannerActiveBridge(isShow);
				}
			}
		});
	}

	@Override
	public void QuitGameBridge(){
		mHandler.post(() -> {
			if(mObservers!=null&&!mObservers.isEmpty()){
				for(ExtendedUnityBridge clientCallBack : mObservers.values()){
					clientCallBack.QuitGameBridge();
				}
			}
		});
	}

	public boolean GetLuckyDogSwitchBridge(){
		// A stored switch decides first: 1 means on, 0 means off, and any other value, including
		// the default -1, falls back to the buy channel.
		int switchValue=PreferenceStore.getInstance().getInt("key_luck_dog_switch",-1);
		if(switchValue==1){
			return true;
		}else if(switchValue==0){
			return false;
		}
		BuyChannelBean channelBean=BuyChannelApi.getBuyChannelBean(mContext);
		// With no stored switch, lucky dog is enabled only for buy types userbuy and apkbuy.
		return channelBean.buyType.equals("userbuy")||channelBean.buyType.equals("apkbuy");
	}

	public boolean IsLuckyDogReadyBridge(){
		return LuckyDogManager.isReady(mContext);
	}

	public void ShowLuckyDogDetailBridge(){
		LuckyDogManager.claimSecondary(mContext);
	}

	/**
	 * It claims the secondary and then the tertiary reward, in that order.
	 */
	public void GetCheckViewBridge(){
		LuckyDogManager.claimSecondary(mContext);
		LuckyDogManager.claimTertiary(mContext);
	}

	public boolean IsLuckyDogSlotReadyBridge(){
		return LuckyDogManager.isSlotReady(mContext);
	}

	public boolean ShowLuckyDogSlotBridge(){
		LuckyDogManager.prepareSlot();
		return LuckyDogManager.drawIfReady(mContext);
	}

	public String GetCheckBridge(){
		return LuckyDogManager.getCash();
	}

	public String GetMidValueRate(){
		return PreferenceStore.getInstance().getString("sp_key_lucky_dog_rate","");
	}

	public void GetCheckRewardBridge(){
		LuckyDogManager.claimNext();
	}

	/**
	 * 每日挑战指标领取奖励
	 */
	public void GetDailyChallengeRewardBridge(int index){
		LuckyDogManager.claimByType(index);
	}

	/**
	 * 最新一关的失败关卡
	 */
	public int GetFaildIndex(){
		// Returns the value from nextLevel plus one; for example, 3 gives 4.
		return LuckyDogManager.nextLevel()+1;
	}

	public void GetUserInfo(){
		// Polls once a second until the lucky-dog client is ready and returns user info, then
		// sends it to Unity prefixed with 106:. There is no retry limit.
		mHandler.post(() -> {
			if(IsLuckyDogReadyBridge()){
				LuckyDogClient.getInstance(mContext).getUserInfo(data -> {
					// A null reply, or one whose text contains "timestamp":0, counts as not yet
					// filled and is retried after a second.
					if(data==null||data.toString().contains("\"timestamp\":0")){
						mHandler.postDelayed(() -> {
							GetUserInfo();
						},1000);
					}else{
						UnityEventHandler.sendResponseToUnity("106:"+data.toString());
					}

				});
			}else{
				mHandler.postDelayed(() -> {
					GetUserInfo();
				},1000);
			}
		});
	}

	public void GetMidValue(){
		mHandler.post(() -> {
			if(IsLuckyDogReadyBridge()){
				// Unlike GetUserInfo, this does not retry: if the client is not ready or the data
				// is null, nothing is sent.
				LuckyDogClient.getInstance(mContext).getDollarRate(data -> {
					if(data!=null){
						UnityEventHandler.sendResponseToUnity("107:"+data.dollar_currency_rate);
					}
				});
			}
		});
	}

	public boolean IsFirstInstallBridge(){
		return AppUtils.isFirstLaunch();
	}

	//获取版本号
	public int GetVersionCodeBridge(){
		return AppUtils.getVersionCode(mContext);
	}

//获取版本名
	public String GetVersionNameBridge(){
		return DeviceInfo.getVersionName(mContext);
	}

	public void Upload103Bridge(String actionId,String subModuleId,String param1,String param2,String fromFunctionId){
		// Posted to the main thread; uploadStatistic then starts its own background thread for the
		// upload.
		mHandler.post(() -> {
			StatisticUploader.uploadStatistic(actionId,subModuleId,param1,param2,fromFunctionId);
		});
	}

	public String GetDevicesInfoBridge(){
		BuyChannelBean channelBean=BuyChannelApi.getBuyChannelBean(mContext);
		JSONObject json=new JSONObject();
		try{

			json.put("app_version_number",DeviceInfo.getVersionCode(mContext));
			json.put("channel",DeviceInfo.getChannel(mContext));
			json.put("country",DeviceInfo.getCountry(mContext));
			json.put("did",DeviceInfo.getDeviceId(mContext));
			json.put("lang",DeviceInfo.getLanguage(mContext));
			json.put("net_type",DeviceInfo.getNetworkType2(mContext));
			json.put("phone_model",DeviceInfo.getDeviceModel());
			json.put("system_version_name",DeviceInfo.getOsVersion());
			json.put("user_type",channelBean.userType);
		}catch(JSONException e){
		}
		return json.toString();
	}

	public String GetVersionCodeABBridge(){
		int version=PreferenceStore.getInstance().getInt("key_new_version",-1);
		// Builds the JSON by hand; for example, a stored 3 gives {"version": 3}, and -1 is used
		// when no value is stored.
		return "{\"version\": "+version+"}";
	}

	public String GetLevelTargetABBridge(){
		String value=PreferenceStore.getInstance().getString("key_level_target_ab","");
		if(TextUtils.isEmpty(value)){
			// This built-in configuration is returned when no value is stored or the stored value
			// is empty.
			return "{\"cfg_tb_id\":0,\"cfg_id\":16322,\"variable_a\":2,\"variable_b\":5,\"variable_c\":5}";
		}
		return value;
	}

	public String GetCloseDelayTimeABBridge(){
		float time=PreferenceStore.getInstance().prefs.getFloat("key_close_delay_time",0.0F);
		// String concatenation prints the float, so the default 0.0 gives {"dealyTime": 0.0}.
		return "{\"dealyTime\": "+time+"}";
	}
}
