// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad made an impression. */
    public void onAdImpression() {
    }

    /** The ad showed its full screen content. */
    public void onAdShowedFullScreenContent() {
    }
}
