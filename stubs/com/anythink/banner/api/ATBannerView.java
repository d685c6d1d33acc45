// Stand-in for the TopOn (AnyThink) ad SDK (an ad service that is not rebuilt). A banner is an empty view that loads at once and shows.
package com.anythink.banner.api;

import android.app.Activity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;

    public ATBannerView(Activity activity) {
        super(activity);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    /**
     * Loads and shows at once on the caller's thread; the real SDK loads asynchronously.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo());
        }
    }
}
