// Stand-in for billing-ktx's PurchasesResult: a BillingResult and the purchases it came with.
package com.android.billingclient.api;

import java.util.List;

public final class PurchasesResult {
    private final BillingResult mBillingResult;
    private final List<Purchase> mPurchasesList;

    public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
        mBillingResult = billingResult;
        mPurchasesList = purchasesList;
    }

    public BillingResult getBillingResult() {
        return mBillingResult;
    }

    public List<Purchase> getPurchasesList() {
        return mPurchasesList;
    }
}
