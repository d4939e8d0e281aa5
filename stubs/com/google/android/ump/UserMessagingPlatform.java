// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: consent lets ads be requested and privacy options are not required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation _ConsentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return _ConsentInformation;
    }

    /** No consent form is required, so it is dismissed at once without an error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
