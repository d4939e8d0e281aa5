// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsResult {
    private final List<ProductDetails> _ProductDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        _ProductDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return _ProductDetailsList;
    }
}
