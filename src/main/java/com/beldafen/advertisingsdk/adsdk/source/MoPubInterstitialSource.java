/*
 * Wraps a MoPub interstitial as an AdSource with type code 51; destroy sets the flag, clears the
 * listener and destroys it, and show returns false with no stored object, otherwise calls show()
 * and returns true.
 */
package com.beldafen.advertisingsdk.adsdk.source;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialSource extends AdSource {
	
	@Override
	public final Object getAdObj() {
		return getInterstitial();
	}
	
	public MoPubInterstitialSource() {
		type = 51;
	}
	
	private MoPubInterstitial getInterstitial() {
		return adObj == null ? null : (MoPubInterstitial) adObj;
	}

	@Override
	public final void destroy() {
		super.destroy();
		
		MoPubInterstitial interstitial = getInterstitial();
		if (interstitial == null) {
			return;
		}
		interstitial.setInterstitialAdListener(null);
		interstitial.destroy();
	}

	@Override
	public final boolean show() {
		MoPubInterstitial interstitial = getInterstitial();
		if (interstitial == null) {
			return false;
		}
		interstitial.show();
		return true;
	}

}
