// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static InitializationStatus _Status;

    /** Called by the app's ad set-up (ads.AdsInitializer); from then on the SDK reports READY. */
    public static void initialize(Context context) {
        _Status = new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY)));
    }

    /** Starts the SDK as initialize(Context) does, then reports the status to the listener. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialize(context);
        listener.onInitializationComplete(_Status);
    }

    /** Null until initialize has run, as in the SDK. */
    public static InitializationStatus getInitializationStatus() {
        return _Status;
    }
}
