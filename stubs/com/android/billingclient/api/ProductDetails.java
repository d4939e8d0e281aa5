// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "0.00";
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    private final String _ProductId;
    private final String _ProductType;

    ProductDetails(String productId, String productType) {
        _ProductId = productId;
        _ProductType = productType;
    }

    public String getProductId() {
        return _ProductId;
    }

    public String getTitle() {
        return _ProductId;
    }

    public String getDescription() {
        return "One-time product " + _ProductId + " of type " + _ProductType;
    }

    /**
     * Always a fixed 0.00 USD offer here; the library returns null for subscription products.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }
}
