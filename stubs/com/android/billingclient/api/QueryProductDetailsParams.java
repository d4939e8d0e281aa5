// Stand-in for the Play Billing Library (no Play Store runs here): it answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    private final List<Product> _ProductList;

    private QueryProductDetailsParams(List<Product> productList) {
        _ProductList = productList;
    }

    List<Product> getProductList() {
        return _ProductList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> _ProductList;

        public Builder setProductList(List<Product> productList) {
            _ProductList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(_ProductList);
        }
    }

    public static class Product {
        private String _ProductId, _ProductType;

        String getProductId() {
            return _ProductId;
        }

        String getProductType() {
            return _ProductType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product _Product = new Product();

            public Builder setProductId(String productId) {
                _Product._ProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                _Product._ProductType = productType;
                return this;
            }

            /**
             * Returns the builder's single Product with no checks, so a missing id or type gets
             * through here, while the Play Billing Library's build throws
             * IllegalArgumentException.
             */
            public Product build() {
                return _Product;
            }
        }
    }
}
