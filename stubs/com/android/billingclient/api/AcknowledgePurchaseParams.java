// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String _PurchaseToken;

    String getPurchaseToken() {
        return _PurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams _Params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            _Params._PurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return _Params;
        }
    }
}
