// Stand-in for the AppLovin MAX SDK, which is not served here: no ad is ever filled.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk _Instance = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return _Instance;
    }

    /** Initialization always completes; ads still never fill. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration() {});
    }
}
