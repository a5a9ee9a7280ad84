/*
 * Lets one ad view and one layout instance move between containers: bindAd re-parents only what is
 * not already in place.
 */
package com.beldafen.advertisingsdk.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.adsdk.source.AdSource;

/**
 * The banner's layout (adsdk_banner_ad_style1_layout): the ad's view in one child, a close button
 * over it.
 */
public class CombinationAdLayout extends FrameLayout {

    public CombinationAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the source's view alone into the child containerId and this layout into adRootContainer,
     * taking each from any former parent.
     */
    public void bindAd(AdSource source, ViewGroup adRootContainer, int containerId) {
        ViewGroup adContainer = findViewById(containerId);
        View adView = (View) source.getAdObj();
        // Android refuses to add a view that still has a parent, so it is detached first; clearing
        // the container drops any earlier ad view.
        if (adView.getParent() != adContainer) {
            detach(adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
        // When the layout is already attached here nothing moves, so repeated binds cause no view
        // changes.
        if (getParent() != adRootContainer) {
            detach(this);
            adRootContainer.addView(this);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
