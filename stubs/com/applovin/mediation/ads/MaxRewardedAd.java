// Stand-in for the AppLovin MAX SDK, which is not served here: no ad is ever filled.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
    }
}
