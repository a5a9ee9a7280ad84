package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's ad info: the ad unit the ad came from.
 */
public class MaxAd {
    private final String adUnitId;

    /**
     * In MAX, MaxAd is an interface the SDK implements; in this stub it is a class built from the
     * unit id alone.
     */
    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
