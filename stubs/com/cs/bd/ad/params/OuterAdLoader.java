package com.cs.bd.ad.params;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

/**
 * Stand-in for the ad SDK's hook for ads the app loads itself: the SDK sets the source type and
 * the request (unit) id, calls loadAd, and waits getTimeOut() ms for the listener's answer.
 */
public abstract class OuterAdLoader {
    private int adSourceType;
    private String adRequestId;

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    public abstract long getTimeOut();

    public int getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public interface OuterSdkAdSourceListener {
        void onFinish(SdkAdSourceAdInfoBean adInfoBean);

        void onException(int errorCode);
    }
}
