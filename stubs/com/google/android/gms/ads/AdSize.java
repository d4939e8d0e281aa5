// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The 468x60 full banner. */
    public static final AdSize m = new AdSize();

    /** An adaptive banner of the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
