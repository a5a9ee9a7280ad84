package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's banner view listener.
 */
public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    /**
     * Errors arrive as an int code in this stub, while MAX passes a MaxError object.
     */
    void onAdLoadFailed(String adUnitId, int errorCode);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, int errorCode);
}
