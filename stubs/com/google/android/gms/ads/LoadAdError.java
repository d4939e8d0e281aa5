// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int _Code;

    public LoadAdError(int code) {
        _Code = code;
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);
    }

    public int getCode() {
        return _Code;
    }
}
