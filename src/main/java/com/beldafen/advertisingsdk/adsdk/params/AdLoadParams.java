/*
 * Mutable settings object owned by one AdRequest and rewritten by its config callback before each
 * load; the network adapter reads enabled, outerAdLoader and activity from it.
 */
package com.beldafen.advertisingsdk.adsdk.params;

import android.app.Activity;

import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;

/**
 * What one load of a request may do. With enabled false the load fails without loading.
 */
public class AdLoadParams {
    public boolean enabled = true;
    public boolean loadIcon;
    public boolean loadBanner;
    /** The app's own loader for networks it loads itself (MAX banners). */
    public OuterAdLoader outerAdLoader;
    public AdSet adSet;
    /** The activity full-screen ads attach to; the current activity when null. */
    public Activity activity;
}
