// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads.nativead;

/** A native ad. */
public class NativeAd {
}
