// Stand-in for the ad set-up that BillingController calls; the ad SDKs it starts are stand-ins too.
package ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdsInitializer {
    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
