// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

public class BillingResult {
    private final int _ResponseCode;

    public BillingResult(int responseCode) {
        _ResponseCode = responseCode;
    }

    public int getResponseCode() {
        return _ResponseCode;
    }
}
