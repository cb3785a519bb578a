// Stand-in for billing-ktx's suspending queryPurchasesAsync: the owned purchases of the asked
// product type, from the stand-in BillingClient's store.
package com.android.billingclient.api

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    queryPurchases(params)
