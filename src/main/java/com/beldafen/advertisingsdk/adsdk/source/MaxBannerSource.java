/*
 * Only sets the source's type tag; everything else is inherited from AdSource.
 */
package com.beldafen.advertisingsdk.adsdk.source;

/**
 * A loaded AppLovin MAX banner: adObj is its MaxAdView. The view is reused across loads, so
 * destroying the source leaves it alone.
 */
public class MaxBannerSource extends AdSource {

    public MaxBannerSource() {
        type = 98;
    }
}
