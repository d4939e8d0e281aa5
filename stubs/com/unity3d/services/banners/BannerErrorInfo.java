// Stand-in for the Unity Ads SDK, which is not served here: no ad is ever filled.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
