// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's "no fill" error code: the request went through, but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
