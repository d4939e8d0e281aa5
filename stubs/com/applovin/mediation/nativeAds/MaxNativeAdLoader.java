// Stand-in for the AppLovin MAX SDK, which is not served here: no ad is ever filled.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdLoader {
    public void destroy() {
    }
}
