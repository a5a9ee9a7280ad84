/*
 * Holds one loaded ad-network object together with its ids, a numeric type code, a destroyed flag
 * and an optional AdEventListener. Subclasses set the type code in their constructors and override
 * getAdObj, destroy, show and disableAutoRefresh to act on the concrete object; the base versions
 * only set the flag, do nothing or return false. The type code decides which events reach the
 * listener, and every notify method passes the adObj field itself rather than getAdObj().
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.beldafen.advertisingsdk.adsdk.listener.AdEventListener;

/**
 * 广告源的抽象, 广告SDK对象代理
 * 
 */
public abstract class AdSource {
	
	public final String getSourceId() {
		return sourceId;
	}
	
	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	
	protected String sourceId;
	public final int getVirtualId() {
		return virtualId;
	}

	public final void setVirtualId(int virtualId) {
		this.virtualId = virtualId;
	}

	protected int virtualId;

    /**
     * <br>Object: 原生广告源
     */
	protected Object adObj;
	public final void setAdObj(Object adObj) {
		this.adObj = adObj;
	}

	public Object getAdObj() {
		return adObj;
	}
	
	protected Object extraObj;
	public final void setExtraObj(Object extraObj) {
		this.extraObj = extraObj;
	}

	public final Object getExtraObj() {
		return extraObj;
	}

	protected boolean destroyed;

	/**
	 * Stays 0 unless a subclass sets it; 0 matches none of the codes below, so such a source
	 * forwards only hidden and clicked events.
	 */
	protected int type;
	protected String realId;

	public final int getType() {
		return type;
	}

    public final void setRealId(String realId) {
        this.realId = realId;
    }

    /**
     * 广告源是否已销毁
     * @return
     */
	public final boolean isDestroyed() {
    	return destroyed;
    }
	
	/**
	 * Sets the flag without running a subclass destroy(), so the wrapped ad object is left
	 * untouched.
	 */
	public final void markDestroyed() {
    	destroyed = true;
    }
	
	public void destroy() {
		destroyed = true;
	}

	public boolean show() {
		return false;
	}

	protected int status = 1;

    /**
     * 禁用自动刷新
     */
    public void disableAutoRefresh() {
    }
	
	protected AdEventListener adEventListener;
	public void setAdEventListener(AdEventListener adEventListener) {
		this.adEventListener = adEventListener;
	}
	
	/**
	 * Codes 49, 35, 19, 51 and 99 suppress onAdShown: a MoPubInterstitialSource (51) reports
	 * nothing here, while a MoPubBannerSource (50) reaches the listener if one is set.
	 */
	public final void notifyDisplayed() {
		boolean shouldShow = true;
    	switch (type) {
        case 49:
        case 35:
        case 19:
        case 51:
		case 99:
			shouldShow = false;
			break;
		default:
			break;
		}
    	
    	if (shouldShow && adEventListener != null) {
			adEventListener.onAdShown(adObj);
    	}
	}
	
	public final boolean isInterstitialType() {
		return type == 19 
				|| type == 35
				|| type == 51
				|| type == 99;
	}
	
	public final boolean isNativeType() {
		return type == 81 
				|| type == 22 
				|| type == 38
				|| type == 118
				|| type == 54
				|| type == 102;
	}

    /**
     * Only the listed codes forward onAdLoaded; 50 is included and 51 is not, so a
     * MoPubInterstitialSource reports no load through this method.
     */
    public final void notifyAdLoaded() {
		if (type == 65 
				|| type == 50 
				|| type == 38 
				|| type == 22 
				|| type == 118 
				|| type == 54
				|| type == 102
				|| type == 18
				|| type == 98) {
			if (adEventListener != null) {
				adEventListener.onAdLoaded(adObj);
			}
		}
	}
    
    public final void notifyAdHidden() {
    	if (adEventListener != null) {
    		adEventListener.onAdHidden(adObj);
    	}
	}
    
    public final void notifyAdClicked() {
    	if (adEventListener != null) {
    		adEventListener.onAdClicked(adObj);
    	}
	}

	@Override
	public String toString() {
		return "AdSource{" +
				"adObj=" + adObj +
				", virtualId=" + virtualId +
				", realId='" + realId + '\'' +
				", type=" + type +
				", destroyed=" + destroyed +
				'}';
	}

	protected SdkAdSourceAdWrapper adWrapper;

	public final void setAdWrapper(SdkAdSourceAdWrapper adWrapper) {
		this.adWrapper = adWrapper;
	}

	public final SdkAdSourceAdWrapper getAdWrapper() {
		return adWrapper;
	}
}
