// Stand-in for the Unity Ads SDK, which is not served here: no ad is ever filled.
package com.unity3d.ads;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR, NO_CONNECTION }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static boolean isInitialized() {
        return false;
    }
}
