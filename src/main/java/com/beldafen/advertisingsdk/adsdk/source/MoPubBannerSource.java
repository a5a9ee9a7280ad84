package com.beldafen.advertisingsdk.adsdk.source;

import com.beldafen.advertisingsdk.adsdk.AdRequest;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerSource extends AdSource {

    @Override
    public final Object getAdObj() {
        return getBannerView();
    }

    public MoPubBannerSource() {
        type = 50;
    }
    
    /**
     * Returns null when nothing is loaded. Throws ClassCastException if adObj holds anything other
     * than a MoPubView.
     */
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
		if (AdRequest.debug) {
            new StringBuilder("\u8bbe\u7f6e\u662f\u5426\u5f00\u542f\u5237\u65b0\u529f\u80fd=setAutorefreshEnabled=false---id==")
                    .append(virtualId);
        }
		view.setAutorefreshEnabled(false);
	}

}
