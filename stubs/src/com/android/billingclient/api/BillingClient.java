// Stand-in for Google Play Billing's BillingClient: no machine here has the Play billing service,
// so this client answers from a BillingStore (an unpaid user's by default, see setStore), on the
// main thread as Play does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final BillingStore UNPAID = new BillingStore() { };
    private static volatile BillingStore sStore = UNPAID;

    /** Stand-in only: the store every client answers from; null brings back the unpaid one. */
    public static void setStore(BillingStore store) {
        sStore = store != null ? store : UNPAID;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        int code = sStore.connect();
        mMainHandler.post(() -> {
            mReady = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(result(code, mReady ? "" : "Store answered " + code));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        if (mReady) {
            for (QueryProductDetailsParams.Product asked : params.productList) {
                for (ProductDetails details : sStore.products()) {
                    if (details.productId.equals(asked.productId) && details.productType.equals(asked.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        BillingResult billingResult = mReady ? result(BillingResponseCode.OK, "") : notConnected();
        mMainHandler.post(() -> listener.onProductDetailsResponse(billingResult, found));
    }

    /** Backs billing-ktx's queryPurchasesAsync. */
    PurchasesResult queryPurchases(QueryPurchasesParams params) {
        if (!mReady) return new PurchasesResult(notConnected(), new ArrayList<>());
        return new PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(sStore.owned(params.productType)));
    }

    /** Returns OK once the flow is shown; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) return notConnected();
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        mMainHandler.post(() -> {
            PurchasesResult outcome = sStore.buy(product);
            if (mListener != null) mListener.onPurchasesUpdated(outcome.getBillingResult(), outcome.getPurchasesList());
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = mReady ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        if (mReady) {
            for (String type : new String[]{ProductType.INAPP, ProductType.SUBS}) {
                for (Purchase purchase : sStore.owned(type)) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult billingResult = result(code, "");
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /** Pending purchases are reported like any other; nothing to switch on. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
