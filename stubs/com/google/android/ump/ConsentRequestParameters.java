// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: consent lets ads be requested and privacy options are not required.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
