package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub banner view: holds its listener and refresh flag; destroy() empties it.
 */
public class MoPubView extends FrameLayout {
    private BannerAdListener bannerAdListener;
    private boolean autorefreshEnabled = true;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        this.autorefreshEnabled = enabled;
    }

    public void destroy() {
        bannerAdListener = null;
        autorefreshEnabled = false;
        removeAllViews();
    }

    /** Banner events; the app registers none. */
    public interface BannerAdListener {
    }
}
