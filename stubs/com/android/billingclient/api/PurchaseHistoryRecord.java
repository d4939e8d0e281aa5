// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> _Products;

    public PurchaseHistoryRecord(List<String> products) {
        _Products = products;
    }

    public List<String> getProducts() {
        return _Products;
    }
}
