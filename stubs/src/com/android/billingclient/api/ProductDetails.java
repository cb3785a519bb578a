// Stand-in for Google Play Billing's ProductDetails: a product of the store's catalogue; a
// subscription has one offer with one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    final String productId;
    final String productType;
    private final String mName;
    private final String mDescription;
    private final List<SubscriptionOfferDetails> mOffers;

    /** Stand-in only: billingPeriod is an ISO 8601 duration such as "P1M". */
    public ProductDetails(String productId, String productType, String name, String description,
                          String formattedPrice, String billingPeriod, String offerToken) {
        this.productId = productId;
        this.productType = productType;
        mName = name;
        mDescription = description;
        mOffers = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(offerToken, new PricingPhase(formattedPrice, billingPeriod)))
                : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Null for a product that is not a subscription. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mOffers;
    }

    public static final class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            mOfferToken = offerToken;
            mPricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> mList;

        PricingPhases(List<PricingPhase> list) {
            mList = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mList;
        }
    }

    public static final class PricingPhase {
        private final String mFormattedPrice;
        private final String mBillingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            mFormattedPrice = formattedPrice;
            mBillingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }
    }
}
