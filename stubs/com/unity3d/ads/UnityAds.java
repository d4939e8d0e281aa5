// Stand-in for the Unity Ads SDK, which is not served here: no ad is ever filled.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR, NO_CONNECTION }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean _Initialized;

    /** Initialization always completes; ads still never fill. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        _Initialized = true;
        listener.onInitializationComplete();
    }

    public static boolean isInitialized() {
        return _Initialized;
    }
}
