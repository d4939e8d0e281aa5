// Stand-in for the AppLovin MAX SDK, which is not served here: no ad is ever filled.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
    }
}
