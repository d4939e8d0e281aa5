// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int _Code;

    public LoadAdError(int code) {
        _Code = code;
    }

    public int getCode() {
        return _Code;
    }
}
