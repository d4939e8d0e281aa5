// Stand-in for the Unity Ads SDK, which is not served here: no ad is ever filled.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
    public abstract static class Listener {
        public void onBannerLoaded(BannerView bannerView) {
        }

        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }
    }

    private Listener _Listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void setListener(Listener listener) {
        _Listener = listener;
    }

    /** Answers every request with a no-fill failure. */
    public void load() {
        if (_Listener != null)
            _Listener.onBannerFailedToLoad(this, new BannerErrorInfo());
    }

    public void destroy() {
        _Listener = null;
    }
}
