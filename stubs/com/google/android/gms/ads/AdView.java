// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener _Listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        _Listener = listener;
    }

    /** Answers every request with the SDK's no-fill failure. */
    public void loadAd(AdRequest request) {
        if (_Listener != null)
            _Listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
    }

    /** Destroys the banner. */
    public void destroy() {
        _Listener = null;
    }
}
