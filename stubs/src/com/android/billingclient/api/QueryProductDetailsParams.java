// Stand-in for Google Play Billing's QueryProductDetailsParams: the products a details query asks for.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> mProductList;

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            mProductList = productList;
            return this;
        }

        /**
         * A null or empty list or mixed product types still builds here; Play Billing throws
         * IllegalArgumentException.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(mProductList);
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String mProductId;
            private String mProductType;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProductType = productType;
                return this;
            }

            /**
             * A missing id or type builds here too; Play Billing throws.
             */
            public Product build() {
                return new Product(mProductId, mProductType);
            }
        }
    }
}
