package com.cs.bd.ad.sdk.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's load result: the loaded ad views, by unit id.
 */
public class SdkAdSourceAdInfoBean {
    private final Map<String, List<?>> adViews = new HashMap<>();

    public void addAdViewList(String adUnitId, List<?> views) {
        adViews.put(adUnitId, views);
    }

    /** The views loaded under adUnitId, or null. */
    public List<?> getAdViewList(String adUnitId) {
        return adViews.get(adUnitId);
    }
}
