/*
 * Wraps a MoPub banner view as an AdSource with type code 50: destroy sets the flag, then clears
 * the view's listener before destroying it, and disableAutoRefresh turns refresh off; with no
 * stored object each does nothing.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.mopub.mobileads.MoPubView;

public class MoPubBannerSource extends AdSource {

    @Override
    public final Object getAdObj() {
        return getBannerView();
    }

    public MoPubBannerSource() {
        type = 50;
    }
    
    private MoPubView getBannerView() {
    	if (adObj == null) {
    		return null;
    	}
    	return (MoPubView) adObj;
    }

    @Override
	public final void destroy() {
        super.destroy();
        
        MoPubView view = getBannerView();
		if (view == null) {
			return;
		}
		view.setBannerAdListener(null);
		view.destroy();
	}

    @Override
	public final void disableAutoRefresh() {
    	MoPubView view = getBannerView();
		if (view == null) {
			return;
		}
		view.setAutorefreshEnabled(false);
	}

}
