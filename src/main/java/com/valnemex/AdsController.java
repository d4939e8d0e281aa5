/*
 * Manages banner, interstitial, rewarded and app-open ads for the activity passed to the
 * constructor, across AdMob, Unity and AppLovin, and falls back from one network to the next when
 * a load fails. The constructor builds shared full-screen listeners and resets counters. On
 * MainActivity it then runs the consent flow; on other activities it calls initSdk directly.
 * initSdk starts the SDKs once and begins the main banner and interstitial loads. Interstitial and
 * rewarded loads each keep a cursor that the advance methods move along the chain on failure, and
 * the show methods pick the first ready ad in a fixed order. Full-screen callbacks hide the
 * translate banner while an ad is up, and repeated counted load failures show a toast and finish
 * the activity.
 */
package com.valnemex;

import stub.AdCallStub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsController {

    /**
     * Container for the translate banner, set only by initTranslateBanner; until then
     * setTranslateBannerHidden returns without effect.
     */
    private FrameLayout _FrmBannerTranslate;
    /**
     * Container for the main banner, chosen by loadMainBanner from the activity type; it stays
     * null on activities other than MainActivity and SettingsActivity.
     */
    private FrameLayout _FrmBanner;
    /**
     * Holds whichever AdMob banner loadAdmobBanner created last, main or translate, since both are
     * written into this one field.
     */
    private AdView _AdmobBanner;
    private AdView _AdmobBannerTranslate;
    private BannerView _UnityBanner;
    private MaxAdView _ApplovinBanner;
    private Activity _Activity;
    private Boolean _OtherMainBannersLoaded;
    /**
     * Set true when Unity initialization reports an ad blocker on MainActivity; passed to
     * showAdBlockerWarning once the rewarded chain runs out.
     */
    private Boolean _AdBlocker;
    /**
     * True from a Unity interstitial load success until its show completes; isInterstitialReady
     * and showInterstitial treat it as a ready ad.
     */
    private Boolean _UnityInterstitialLoaded;
    private Boolean _UnityRewardedLoaded;
    /**
     * Fallback order is Admob, then Unity, then Applovin; Nothing marks that all three failed, and
     * no load switch has a case for it.
     */
    private enum AdsType {
        Admob,
        Unity,
        Applovin,
        Nothing
    }

    /**
     * Next network to try for interstitials; null means not yet started and loadInterstitial
     * treats it as Admob. It is assigned only by loadInterstitial and advanceInterstitialLoad, so
     * once it reaches Nothing, later loadInterstitial calls load nothing for this instance.
     */
    private AdsType _InterstitialToLoad;
    /**
     * Next network to try for rewarded ads; same rules as _InterstitialToLoad, driven by
     * loadRewardedAd and advanceRewardedLoad.
     */
    private AdsType _RewardedToLoad;
    /**
     * AdMob unit ids: Banner1 is used for the MainActivity main banner, Banner2 for other main
     * banners and Banner3 for the translate banner.
     */
    private final String _IdAdmobBanner1 =                      "LdWD5FL";
    private final String _IdAdmobBanner2 =                      "LdWD5FL";
    private final String _IdAdmobBanner3 =                      "LdWD5FL";
    private final String _IdAdmobInterstitial =                 "LdWD5FL";
    private final String _IdAdmobNativeAdvanced =               "LdWD5FL";
    private final String _IdAdmobRewarded =                     "LdWD5FL";
    private final String _IdAdmobRewarded2 =                    "LdWD5FL";
    private final String _IdAdmobAppOpen =                      "LdWD5FL";
    private final String _IdAdmobRewardedInterstitial =         "LdWD5FL";

    /**
     * Unity ids; the show listener tells rewarded from interstitial placements by comparing
     * placementId, ignoring case, against the two placement fields.
     */
    private final String _IdUnityGame =                         "YOUR_UNITY_GAME_ID";
    private final String _IdUnityBanner =                       "MyAdmobBanner2";
    private final String _IdUnityInterstitial =                 "MainInterstitial";
    private final String _IdUnityRewarded =                     "MainRewarded";

    /**
     * AppLovin SDK key and unit ids, used by initSdk and the AppLovin load methods.
     */
    private final String _ApplovinSdkKey =                      "YOUR_APPLOVIN_SDK_KEY";
    private final String _IdApplovinBanner =                    "YOUR_APPLOVIN_BANNER_ID";
    private final String _IdApplovinMrec =                      "YOUR_APPLOVIN_MREC_ID";
    private final String _IdApplovinInterstitial =              "YOUR_APPLOVIN_INTERSTITIAL_ID";
    private final String _IdApplovinRewarded =                  "YOUR_APPLOVIN_REWARDED_ID";
    private final String _IdApplovinNative =                    "YOUR_APPLOVIN_NATIVE_ID";

    /**
     * Shared callback attached to every AdMob interstitial that loads, including ones loaded from
     * the rewarded unit id.
     */
    private FullScreenContentCallback _AdmobInterstitialCallback;
    private InterstitialAd _AdmobInterstitial;
    private NativeAd _AdmobNative;
    private AppOpenAd _AdmobAppOpen;
    private MaxInterstitialAd _ApplovinInterstitial;
    private MaxAdViewAdListener _ApplovinInterstitialAdListener;
    /**
     * One Unity show listener serves both placements and branches on placementId.
     */
    private com.unity3d.ads.IUnityAdsShowListener _InterstitialOrRewardedDisplayedListener;
    private MaxRewardedAd _ApplovinRewardedMainActivity;
    private MaxRewardedAdListener _ApplovinRewardedAdListener;
    private ConsentInformation _ConsentInformation;

    /**
     * Counts how often the whole rewarded chain ran out; reported to MainActivity together with
     * the show counters.
     */
    private int _FailedRewardedLoadCount;
    private int _FailedRewardedShowCount;
    private int _SuccessRewardedShowCount;
    private MenuItem _MenuItemSurvey;
    /**
     * Counts load failures with particular error codes, or a Unity timeout, across all full-screen
     * loads; when it passes 2 the activity is finished and the counter resets.
     */
    private int _IntNotShowCount;
    private MaxNativeAdLoader _ApplovinNativeLoader;
    private MaxAd _ApplovinNativeAd;

    /**
     * Lets initSdk run its body at most once per instance, even though the consent flow can call
     * it twice.
     */
    private final AtomicBoolean _IsInitializeCalled;


    private FrameLayout _AdmobNativeContainer;
    private LinearLayout _FacebookNativeAdLayout;

    public AdsController(Activity activity) {
        // AdMob interstitial callback: it hides the translate banner on impression and restores it
        // on dismiss.
        _AdmobInterstitialCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                setTranslateBannerHidden(false);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                setTranslateBannerHidden(true);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Clearing the reference once shown makes isInterstitialReady report false and
                // lets loadAdmobInterstitial, which returns early while it is set, start a new
                // load.
                _AdmobInterstitial = null;
            }
        };

        _ApplovinInterstitialAdListener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
            }


            @Override
            public void onAdHidden(final MaxAd maxAd) {
                setTranslateBannerHidden(false);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The shown instance is dropped so loadApplovinInterstitial will build a new one.
                _ApplovinInterstitial = null;
                setTranslateBannerHidden(true);
            };

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Only codes -1000 and -1009 count toward closing the activity; other failures
                // just move the chain along.
                if (error.getCode() == -1000 || error.getCode() == -1009)
                    _IntNotShowCount++;

                // With the counter at 2, the next counted failure makes it 3, which shows the
                // toast, finishes the activity and resets the count to 0.
                if (_IntNotShowCount > 2) {
                    showToastAndFinish();
                    _IntNotShowCount = 0;
                }

                // Applovin is last in the chain, so the interstitial cursor becomes Nothing and
                // the following loadInterstitial call matches no case.
                advanceInterstitialLoad(AdsType.Applovin);
                // Cleared after advancing so a later load starts from a new MaxInterstitialAd
                // instead of returning early.
                _ApplovinInterstitial = null;
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {

            }

            @Override
            public void onAdExpanded(final MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(final MaxAd maxAd) {
            }
        };
        _InterstitialOrRewardedDisplayedListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A failed show counts like a failed load: the matching chain moves on to
                // Applovin.
                if (placementId.equalsIgnoreCase(_IdUnityRewarded))
                    advanceRewardedLoad(AdsType.Unity);
                else if (placementId.equalsIgnoreCase(_IdUnityInterstitial))
                    advanceInterstitialLoad(AdsType.Unity);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Only rewarded starts count as successes; interstitial starts still hide the
                // translate banner.
                if (placementId.equalsIgnoreCase(_IdUnityRewarded))
                    _SuccessRewardedShowCount++;

                setTranslateBannerHidden(true);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {}

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // A shown placement is used up, so its loaded flag is cleared and the next load
                // fetches a new ad.
                if (placementId.equalsIgnoreCase(_IdUnityRewarded))
                    _UnityRewardedLoaded = false;
                else if (placementId.equalsIgnoreCase(_IdUnityInterstitial))
                    _UnityInterstitialLoaded = false;
                // Restores the translate banner after either placement completes.
                setTranslateBannerHidden(false);
            }
        };

        _ApplovinRewardedAdListener = new MaxRewardedAdListener() {

            public void onUserRewarded(MaxAd ad, MaxReward reward) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Applovin is last, so the rewarded cursor becomes Nothing; advanceRewardedLoad
                // then falls back to loadInterstitial and increments _FailedRewardedLoadCount.
                advanceRewardedLoad(AdsType.Applovin);
                _ApplovinRewardedMainActivity = null;

                if (error.getCode() == -1000 || error.getCode() == -1009)
                    _IntNotShowCount++;

                if (_IntNotShowCount > 2) {
                    showToastAndFinish();
                    _IntNotShowCount = 0;
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error){
                // Display failures are only counted for the ad-blocker warning; they do not
                // advance the chain or clear the instance.
                _FailedRewardedShowCount++;
            };

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Counted on display, the AppLovin counterpart of the Unity rewarded start count.
                _SuccessRewardedShowCount++;
                setTranslateBannerHidden(true);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Clearing after the ad closes lets loadApplovinRewarded fetch a fresh instance
                // next time.
                _ApplovinRewardedMainActivity = null;
                setTranslateBannerHidden(false);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

        };

        _Activity = activity;

        // Boolean wrapper fields must be set here, because unboxing a null Boolean in
        // isInterstitialReady or the show methods would throw.
        _OtherMainBannersLoaded = false;
        _AdBlocker = false;
        _UnityInterstitialLoaded = false;
        _UnityRewardedLoaded = false;
        _FailedRewardedLoadCount = 0;
        _FailedRewardedShowCount = 0;
        _SuccessRewardedShowCount = 0;
        _IntNotShowCount = 0;

        _IsInitializeCalled = new AtomicBoolean(false);

        // On MainActivity the consent flow decides when initSdk runs and whether AdMob starts;
        // other activities initialize right away with AdMob allowed.
        if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
            requestConsent();
        else
            initSdk(true);
    }

    /**
     * Converts the screen width from pixels to dp, truncating. For the translate banner it takes
     * 95% of that width and returns AdSize.m when the result is strictly between 400 and 500 dp.
     * Otherwise it returns an anchored adaptive size. Example: 1440 px at density 3 gives 480 dp,
     * 95% gives 456, so AdSize.m; 1080 px at density 2.625 gives 411 dp, then 390, so adaptive.
     */
    private AdSize getAdSize(boolean translate) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = _Activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidthPixels = outMetrics.widthPixels;
        final int adWidth = (int) (adWidthPixels / density);

        int resultWidth = adWidth;

        if (translate)
            resultWidth = (int) (resultWidth * .95);

        if (translate && resultWidth > 400 && resultWidth < 500)
            return AdSize.m;

        // Ad size for the computed width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_Activity, resultWidth);
    }

    /**
     * initSdks false, meaning consent did not allow ads, skips AdMob initialization. If AdMob
     * already reports READY, the loads below still run. Unity and AppLovin are initialized in
     * either case.
     */
    private void initSdk(final Boolean initSdks) {
        // getAndSet returns the previous value, so only the first caller continues;
        // requestConsent's immediate call and its later dismissed-form callback can both arrive
        // here.
        if (_IsInitializeCalled.getAndSet(true))
            return;

        // admob
        String error = null;
        InitializationStatus initializationStatus = null;
        Map<String, AdapterStatus> statusMap = null;
        Boolean ready = false;
        // Any exception during the status lookup, including a missing adapter entry, is caught
        // into error and treated as not ready.
        try {
            initializationStatus = MobileAds.getInitializationStatus();
            statusMap = initializationStatus.getAdapterStatusMap();
            ready = statusMap.get("com.google.android.gms.ads.MobileAds").getInitializationState().equals(AdapterStatus.State.READY);
        } catch (Exception ex) {
            error = ex.getMessage();
        }

        // If AdMob is not ready, the loads wait for its initialization callback; if it is ready,
        // they start at once according to the activity.
        if (error != null || initializationStatus == null || statusMap == null || ready == false) {
            if (initSdks) {
                OnInitializationCompleteListener listener = new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // loadMainBanner only acts on MainActivity and SettingsActivity; the
                        // interstitial preload is skipped on MainActivity.
                        loadMainBanner();
                        if (!_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
                            if (!isInterstitialReady())
                                loadInterstitial();
                    }
                };
                MobileAds.initialize(_Activity, listener);
            }
        } else if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
            loadMainBanner();
        else if (_Activity.getLocalClassName().equals(SettingsActivity.class.getSimpleName())) {
            loadMainBanner();
            if (!isInterstitialReady())
                loadInterstitial();
        } else
            if (!isInterstitialReady())
                loadInterstitial();

        // unity
        if (!UnityAds.isInitialized()) {
            Context applicationContext = _Activity.getApplicationContext();
            IUnityAdsInitializationListener listener = new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    //only stay in the MainActivity and if detect ad blocker
                    if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
                        if (unityAdsInitializationError == UnityAds.UnityAdsInitializationError.AD_BLOCKER_DETECTED) {
                            TextView textView = _Activity.findViewById(R.id.txt_adb);
                            textView.setTextColor(Color.RED);
                            textView.setText(_Activity.getString(R.string.adb1));
                            _AdBlocker = true;
                        }
                }
            };
            // The third argument is Unity's test-mode flag, passed as false.
            UnityAds.initialize(applicationContext, _IdUnityGame, false, listener);
        }

        // applovin
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(_ApplovinSdkKey, _Activity)
                .setMediationProvider("max")
                .build();

        AppLovinSdk sdk = AppLovinSdk.getInstance( _Activity );

        AppLovinSdk.SdkInitializationListener listener = new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        };
        sdk.initialize(initConfig, listener);
    }

    /**
     * An AdMob interstitial counts as ready whenever the reference is set, since it is assigned
     * only on load success. An AppLovin interstitial also needs isReady(), because its object
     * exists before the ad has loaded.
     */
    private Boolean isInterstitialReady() {
        if (_AdmobInterstitial != null || _UnityInterstitialLoaded || (_ApplovinInterstitial != null && _ApplovinInterstitial.isReady()))
            return true;

        return false;
    }

    /**
     * The main banner is skipped while the current one is on screen; the translate banner is
     * always rebuilt. The target container is emptied, a new AdView gets a unit id and size, and
     * on failure loadBanner moves the same container on to Unity.
     */
    private void loadAdmobBanner(boolean translate) {
        if (!translate && _AdmobBanner != null && _AdmobBanner.isShown())
            return;

        // Remove the banner from its parent, if any.
        if (translate)
            _FrmBannerTranslate.removeAllViews();
        else
            _FrmBanner.removeAllViews();

        // Create an ad; the same field holds the main and the translate banner.
        _AdmobBanner = new AdView(_Activity);

        // The translate banner takes priority over the activity check, so it uses Banner3 even on
        // MainActivity.
        if (translate)
            _AdmobBanner.setAdUnitId(_IdAdmobBanner3);
        else if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
            _AdmobBanner.setAdUnitId(_IdAdmobBanner1);
        else
            _AdmobBanner.setAdUnitId(_IdAdmobBanner2);

        //Add the banner to its parent.
        if (translate)
            _FrmBannerTranslate.addView(_AdmobBanner);
        else
            _FrmBanner.addView(_AdmobBanner);

        // The size is set after the view is added; getAdSize applies the 95% width rule only when
        // translate is true.
        _AdmobBanner.setAdSize(getAdSize(translate));

        // Add an ad listener to the banner view.
        _AdmobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Load failures go to the Unity banner for the same container.
                loadBanner(AdsType.Admob, translate);
            }
        });

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            _AdmobBanner.loadAd(adRequest);
        }
        catch (Exception ex) {
            // A synchronous exception from loadAd is handled like a load failure.
            loadBanner(AdsType.Admob, translate);
        }
    }

    /**
     * With isRewarded true, it loads the rewarded unit id as an InterstitialAd into the same
     * _AdmobInterstitial field. While either kind is held, both requests return early.
     */
    private void loadAdmobInterstitial(final Boolean isRewarded) {
        if (_AdmobInterstitial != null)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();
        String loadAdId;
        if (isRewarded)
            loadAdId = _IdAdmobRewarded;
        else
            loadAdId = _IdAdmobInterstitial;

        InterstitialAd.load(_Activity, loadAdId, adRequest, new InterstitialAdLoadCallback () {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // Only error code 0 counts toward closing the activity.
                if (loadAdError.getCode() == 0)
                    _IntNotShowCount++;

                if (_IntNotShowCount > 2) {
                    showToastAndFinish();
                    _IntNotShowCount = 0;
                }

                // The failure advances the chain of the kind requested; for example, a rewarded
                // AdMob failure sets _RewardedToLoad to Unity and calls loadUnityAd(true).
                if (isRewarded)
                    advanceRewardedLoad(AdsType.Admob);
                else
                    advanceInterstitialLoad(AdsType.Admob);

                _AdmobInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The ad is kept until a show method displays it; the shared callback then clears
                // the field.
                _AdmobInterstitial = interstitialAd;
                _AdmobInterstitial.setFullScreenContentCallback(_AdmobInterstitialCallback);
            }
        } );
    }

    private void loadAdmobRewarded() {
        loadAdmobInterstitial(true);
    }

    /**
     * Builds one MaxInterstitialAd with the shared listener and returns early while an instance
     * exists. onAdDisplayed and onAdLoadFailed clear the instance.
     */
    private void loadApplovinInterstitial() {
        if (_ApplovinInterstitial != null)
            return;

        String loadId = _IdApplovinInterstitial;

        _ApplovinInterstitial = new MaxInterstitialAd(loadId, _Activity);
        _ApplovinInterstitial.setListener(_ApplovinInterstitialAdListener);
        AdCallStub.call();
    }

    /**
     * Last banner network: the container is emptied, and the banner spans full width at 90 dp on
     * tablets or 50 dp otherwise. For example, 50 dp becomes 150 px at density 3.
     */
    private void loadApplovinBanner(boolean translate) {
        if (_ApplovinBanner != null && _ApplovinBanner.isShown())
            return;

        // Remove the banner from its parent, if any.
        if (translate)
            _FrmBannerTranslate.removeAllViews();
        else
            _FrmBanner.removeAllViews();

        // Create an ad.
        _ApplovinBanner = new MaxAdView(_IdApplovinBanner, _Activity);

        final boolean isTablet = AppLovinSdkUtils.isTablet(_Activity);
        final int heightPx = AppLovinSdkUtils.dpToPx(_Activity, isTablet ? 90 : 50);

        // Only onAdLoaded acts. A failed AppLovin banner load is not passed on, so the banner
        // chain ends here.
        MaxAdViewAdListener listener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                try {
                    if (translate)
                        _FrmBannerTranslate.addView(_ApplovinBanner);
                    else
                        _FrmBanner.addView(_ApplovinBanner);

                    _FrmBanner.addView(_ApplovinBanner);
                }
                catch (Exception ex) {}
            }
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {

            }

            @Override
            public void onAdExpanded(final MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(final MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }
        };

        _ApplovinBanner.setListener(listener);
        _ApplovinBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        AdCallStub.call();
    }

    /**
     * Gets the MaxRewardedAd for the unit id and attaches the shared rewarded listener; it returns
     * early while an instance is held.
     */
    private void loadApplovinRewarded() {
        if (_ApplovinRewardedMainActivity != null)
            return;

        String loadId = _IdApplovinRewarded;

        _ApplovinRewardedMainActivity = MaxRewardedAd.getInstance(loadId, _Activity);
        _ApplovinRewardedMainActivity.setListener(_ApplovinRewardedAdListener);
        AdCallStub.call();
    }

    /**
     * Chooses the main container by activity, returns without a banner elsewhere, and always
     * starts the chain at AdMob.
     */
    private void loadMainBanner() {
        if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName())) {
            _FrmBanner = _Activity.findViewById(R.id.frm_banner_main);
        }
        else if (_Activity.getLocalClassName().equals(SettingsActivity.class.getSimpleName()))
            _FrmBanner = _Activity.findViewById(R.id.frm_banner_settings);
        else
            return;

        loadAdmobBanner(false);
    }

    // Loads the next banner network after the given one failed.
    private void loadBanner(AdsType adsType, boolean translate) {
        // Admob goes to Unity and Unity to Applovin; Applovin failures never come here, so no
        // network is retried.
        switch (adsType) {
            case Admob:
                loadUnityBanner(translate);
                break;
            case Unity:
                loadApplovinBanner(translate);
                break;
        }
    }

    /**
     * Dispatches on the cursor; Nothing falls through the switch and loads nothing.
     */
    private void loadInterstitial() {
        if (_InterstitialToLoad == null)
            _InterstitialToLoad = AdsType.Admob;

        switch (_InterstitialToLoad) {
            case Admob:
                loadAdmobInterstitial(false);
                break;
            case Unity:
                loadUnityAd(false);
                break;
            case Applovin:
                loadApplovinInterstitial();
                break;
        }
    }

    /**
     * The next cursor comes from the network that failed, not from the current cursor value, and
     * loading restarts immediately; an Admob failure starts the Unity interstitial load at once.
     */
    private void advanceInterstitialLoad(AdsType failedAdsType) {
        switch (failedAdsType) {
            case Admob:
                _InterstitialToLoad = AdsType.Unity;
                break;
            case Unity:
                _InterstitialToLoad = AdsType.Applovin;
                break;
            case Applovin:
                _InterstitialToLoad = AdsType.Nothing;
                break;
        }

        loadInterstitial();
    }

    /**
     * Rewarded counterpart of loadInterstitial; AdMob rewarded goes through the interstitial
     * loader with the rewarded unit id.
     */
    private void loadRewardedAd() {
        if (_RewardedToLoad == null)
            _RewardedToLoad = AdsType.Admob;

        switch (_RewardedToLoad) {
            case Admob:
                loadAdmobRewarded();
                break;
            case Unity:
                loadUnityAd(true);
                break;
            case Applovin:
                loadApplovinRewarded();
                break;
        }
    }

    /**
     * Once Applovin fails the chain is exhausted. It then tries an interstitial from wherever
     * _InterstitialToLoad stands, increments _FailedRewardedLoadCount and, on MainActivity,
     * reports all counters and the ad-blocker flag.
     */
    private void advanceRewardedLoad (AdsType failedAdsType) {
        switch (failedAdsType) {
            case Admob:
                _RewardedToLoad = AdsType.Unity;
                break;
            case Unity:
                _RewardedToLoad = AdsType.Applovin;
                break;
            case Applovin:
                _RewardedToLoad = AdsType.Nothing;
                break;
        }


        if (_RewardedToLoad.equals(AdsType.Nothing)) {
            loadInterstitial();
            _FailedRewardedLoadCount++;


            // The name check guarantees _Activity is a MainActivity before the cast.
            if (_Activity.getLocalClassName().equals(MainActivity.class.getSimpleName()))
                ((MainActivity)_Activity).showAdBlockerWarning(_FailedRewardedLoadCount, _FailedRewardedShowCount, _SuccessRewardedShowCount, _AdBlocker);
        }
        else
            loadRewardedAd();
    }

    /**
     * Requests a consent update. On success the form is shown if required, and initSdk gets true
     * only when canRequestAds allows it. Any failure initializes without AdMob.
     */
    private void requestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        _ConsentInformation = UserMessagingPlatform.getConsentInformation(_Activity);

        _ConsentInformation.requestConsentInfoUpdate(
                _Activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                _Activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // A form error initializes without AdMob, the same as an
                                        // update failure.
                                        if (formError != null)
                                            initSdk(false);
                                        else {
                                            if (_ConsentInformation.canRequestAds())
                                                initSdk(true);
                                            else
                                                initSdk(false);
                                        }
                                    }
                                }
                        );
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        initSdk(false);
                    }
                }
        );

        // canRequestAds reflects consent already stored, so ads can start before the update
        // finishes; the later initSdk call from the callback then returns early.
        if (_ConsentInformation.canRequestAds())
            initSdk(true);
    }

    /**
     * Unity banner step: it skips while one is shown, empties the container and uses a dynamic
     * size. A failure moves on to AppLovin, and a success adds the view.
     */
    private void loadUnityBanner(boolean translate) {
        if (_UnityBanner != null && _UnityBanner.isShown())
            return;

        if (translate)
            _FrmBannerTranslate.removeAllViews();
        else
            _FrmBanner.removeAllViews();

        _UnityBanner = new BannerView(_Activity, _IdUnityBanner, UnityBannerSize.getDynamicSize(_Activity));
        _UnityBanner.setListener(new BannerView.Listener() {
            @Override
            public void onBannerFailedToLoad(final BannerView bannerView, final BannerErrorInfo errorInfo) {
                super.onBannerFailedToLoad(bannerView, errorInfo);
                loadBanner(AdsType.Unity, translate);
            }

            @Override
            public void onBannerLoaded(final BannerView bannerView) {
                super.onBannerLoaded(bannerView);
                // Exceptions from adding the view are swallowed, leaving the banner out of the
                // layout.
                try {
                    if (translate)
                        _FrmBannerTranslate.addView(_UnityBanner);
                    else
                        _FrmBanner.addView(_UnityBanner);
                }
                catch (Exception ex) {}
            }
        });

        _UnityBanner.load();
    }

    private void loadUnityAd(final Boolean rewarded) {
        String unityId;
        if (rewarded)
            unityId = _IdUnityRewarded;
        else
            unityId = _IdUnityInterstitial;

        // Load results set the loaded flags, and a timeout counts toward closing the activity. A
        // failure clears the flag and advances the chain of the kind requested.
        IUnityAdsLoadListener listener1 = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsFailedToLoad(final String placementId, final UnityAds.UnityAdsLoadError error, final String message) {
                if (error == UnityAds.UnityAdsLoadError.TIMEOUT)
                    _IntNotShowCount++;

                if (_IntNotShowCount > 2) {
                    showToastAndFinish();
                    _IntNotShowCount = 0;
                }

                if (rewarded) {
                    _UnityRewardedLoaded = false;
                    advanceRewardedLoad(AdsType.Unity);
                }
                else {
                    _UnityInterstitialLoaded = false;
                    advanceInterstitialLoad(AdsType.Unity);
                }
            }

            @Override
            public void onUnityAdsAdLoaded(final String placementId) {
                if (rewarded)
                    _UnityRewardedLoaded = true;
                else
                    _UnityInterstitialLoaded = true;
            }
        };

        AdCallStub.call();
    }

    /**
     * Destroys each non-null ad object and nulls the references. Unity loaded flags and the chain
     * cursors are left as they are, so later loads continue from where the chains stopped.
     */
    public void destroyAds() {
        if (_AdmobBanner != null)
            _AdmobBanner.destroy();
        if (_AdmobBannerTranslate != null)
            _AdmobBannerTranslate.destroy();
        if (_UnityBanner != null)
            _UnityBanner.destroy();
        if (_ApplovinBanner != null)
            _ApplovinBanner.destroy();
        if (_ApplovinInterstitial != null)
            _ApplovinInterstitial.destroy();
        if (_ApplovinRewardedMainActivity != null)
            _ApplovinRewardedMainActivity.destroy();
        if (_ApplovinNativeLoader != null)
            _ApplovinNativeLoader.destroy();

        _AdmobBanner = null;
        _AdmobBannerTranslate = null;
        _UnityBanner = null;
        _ApplovinBanner = null;
        _AdmobInterstitial = null;
        _ApplovinInterstitial = null;
        _AdmobNative = null;
        _ApplovinRewardedMainActivity = null;
        _ApplovinNativeLoader = null;
        _ApplovinNativeAd = null;
    }

    /**
     * Returns false until requestConsent has run, so it is always false on activities other than
     * MainActivity.
     */
    public boolean isPrivacyOptionsRequired() {
        return _ConsentInformation != null && _ConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Tries AdMob, then Unity, then AppLovin and shows the first that is ready. It does nothing if
     * none is ready, does not start a new load, and swallows any exception.
     */
    public void showInterstitial() {
        try {
            if (_AdmobInterstitial != null) {
                _AdmobInterstitial.show(_Activity);
            }
            else if (_UnityInterstitialLoaded) {
                AdCallStub.call();
            }
            else if (_ApplovinInterstitial != null && _ApplovinInterstitial.isReady()) {
                AdCallStub.call();
            }
        }
        catch (Exception ex) {}
    }

    public void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(
                _Activity,
                formError -> {
                    if (formError != null) {
                        Toast.makeText(_Activity, formError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * GONE also removes the banner's layout space.
     */
    public void setMainBannerHidden(final boolean hidden) {
        if (_FrmBanner == null)
            return;

        if (hidden)
            _FrmBanner.setVisibility(View.GONE);
        else
            _FrmBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes the rewarded chain from its current cursor, so it loads nothing once the chain has
     * reached Nothing.
     */
    public void preloadRewardedAd() {
        loadRewardedAd();
    }

    public void setTranslateBannerHidden(final boolean hidden) {
        if (_FrmBannerTranslate == null)
            return;

        if (hidden)
            _FrmBannerTranslate.setVisibility(View.GONE);
        else
            _FrmBannerTranslate.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a view containing frm_banner_translate; each call rebuilds the translate banner
     * starting from AdMob.
     */
    public void initTranslateBanner(View view) {
        _FrmBannerTranslate = view.findViewById(R.id.frm_banner_translate);
        loadAdmobBanner(true);
    }

    /**
     * AdMob comes first because _AdmobInterstitial may hold either a rewarded-unit or an
     * interstitial ad. After that come Unity rewarded, Unity interstitial, AppLovin rewarded and
     * AppLovin interstitial.
     */
    public void showRewardedOrInterstitial() {
        try {
            if (_AdmobInterstitial != null) {
                _AdmobInterstitial.show(_Activity);
            }
            else if (_UnityRewardedLoaded) {
                AdCallStub.call();
            }
            else if (_UnityInterstitialLoaded) {
                AdCallStub.call();
            }
            else if (_ApplovinRewardedMainActivity != null && _ApplovinRewardedMainActivity.isReady()) {
                AdCallStub.call();
            }
            else if (_ApplovinInterstitial != null && _ApplovinInterstitial.isReady()) {
                AdCallStub.call();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Shows the internet_erro2 message and finishes the activity; called when the shared failure
     * counter passes 2.
     */
    private void showToastAndFinish() {
        Toast.makeText(_Activity, _Activity.getString(R.string.internet_erro2), Toast.LENGTH_LONG).show();
        _Activity.finish();
    }

    /**
     * Loads an app-open ad and shows it as soon as it arrives.
     */
    public void loadAppOpenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AppOpenAd.AppOpenAdLoadCallback adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // Skips the show if the activity was destroyed or is finishing by the time the
                // load returns.
                if (_Activity == null || _Activity.isDestroyed() || _Activity.isFinishing())
                    return;

                _AdmobAppOpen = appOpenAd;
                _AdmobAppOpen.show(_Activity);

                // The callback is attached after show() and only drops the reference on dismiss.
                _AdmobAppOpen.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        _AdmobAppOpen = null;
                    }
                });
            }
        };
        AppOpenAd.load(_Activity, _IdAdmobAppOpen, adRequest, adLoadCallback);
    }

}
