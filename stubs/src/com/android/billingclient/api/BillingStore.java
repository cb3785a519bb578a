// Stand-in only, no Google Play Billing counterpart: what the Play store answers the stand-in
// BillingClient. The defaults are an unpaid user's: the client's own catalogue of two
// subscriptions, nothing owned, a billing flow left without buying. Set through
// BillingClient.setStore.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface BillingStore {

    /** Response code a connection sets up with. */
    default int connect() {
        return BillingClient.BillingResponseCode.OK;
    }

    default List<ProductDetails> products() {
        return Arrays.asList(
                new ProductDetails("gold_monthly", BillingClient.ProductType.SUBS, "Gold, monthly",
                        "No ads, renewed every month", "$1.99", "P1M", "gold_monthly_offer"),
                new ProductDetails("gold_yearly", BillingClient.ProductType.SUBS, "Gold, yearly",
                        "No ads, renewed every year", "$19.99", "P1Y", "gold_yearly_offer"));
    }

    /** Purchases owned of one BillingClient.ProductType. */
    default List<Purchase> owned(String productType) {
        return Collections.emptyList();
    }

    /** How a billing flow for the product ends; a null list means nothing was bought. */
    default PurchasesResult buy(ProductDetails product) {
        return new PurchasesResult(BillingClient.result(BillingClient.BillingResponseCode.USER_CANCELED,
                "User left the billing flow"), null);
    }
}
