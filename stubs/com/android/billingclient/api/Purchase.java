// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class AccountIdentifiers {
    }

    private final String _ProductId;
    private final int _PurchaseState;
    /**
     * Random per object here; the library reads the token from the store.
     */
    private final String _PurchaseToken = UUID.randomUUID().toString();
    private boolean _IsAcknowledged;

    public Purchase(String productId, int purchaseState, boolean isAcknowledged) {
        _ProductId = productId;
        _PurchaseState = purchaseState;
        _IsAcknowledged = isAcknowledged;
    }

    void acknowledge() {
        _IsAcknowledged = true;
    }

    public List<String> getProducts() {
        return Collections.singletonList(_ProductId);
    }

    public int getPurchaseState() {
        return _PurchaseState;
    }

    public boolean isAcknowledged() {
        return _IsAcknowledged;
    }

    public String getPurchaseToken() {
        return _PurchaseToken;
    }

    public String getPackageName() {
        return "com.valnemex";
    }

    /**
     * Empty here; the library returns the store's signature of the purchase data.
     */
    public String getSignature() {
        return "";
    }

    public String getOrderId() {
        return "GPA.standin-" + _PurchaseToken;
    }

    /** Null: no obfuscated account ids were given with the purchase. */
    public AccountIdentifiers getAccountIdentifiers() {
        return null;
    }
}
