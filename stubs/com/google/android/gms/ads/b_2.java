// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

/** A native ad. */
public class b_2 {
}
