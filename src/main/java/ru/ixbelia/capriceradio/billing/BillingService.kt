/*
 * Wraps the Play Billing client in one app-wide service that connects when a lifecycle owner is
 * created and reports its progress through billingState. Connection callbacks set the state to
 * Loading, Success or Error and retry with a growing delay. queryAllPurchases merges in-app and
 * subscription purchases into processPurchases, which records owned product ids and the last
 * subscription token, checks signatures and acknowledges purchases. queryProductsForSubs loads the
 * two subscription products, and processProductDetails turns them into Product rows whose bought
 * flag comes from the recorded ids. subscribeProduct then starts a purchase, or an upgrade once a
 * subscription token is known.
 */
package ru.ixbelia.capriceradio.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.google.common.collect.ImmutableList
import java.io.IOException
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import ru.ixbelia.capriceradio.Preferences
import ru.ixbelia.capriceradio.RadioListActivity

/**
 * One object serves as the lifecycle observer and as the purchase, connection and product-details
 * listener, so every client callback returns to this instance.
 */
class BillingService private constructor(private val applicationContext: Context) :
    DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener {

    /**
     * Built only in onCreate, so every method that touches the client needs onCreate to have run
     * first, or the lateinit access throws.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Coroutines for purchase processing and state posting run here. SupervisorJob keeps one
     * failed child from cancelling the others.
     */
    private val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val billingState: LiveData<BillingState>
        get() = _billingState
    private val _billingState: MutableLiveData<BillingState> =
        MutableLiveData<BillingState>(BillingState.Empty)
    /**
     * Set to true only when a purchase lists "premium" and its signature checks out. Nothing in
     * this class sets it back to false.
     */
    var isInAppBought = false
        private set

    /**
     * Ids of owned subscription products, rebuilt by processPurchases and read by
     * processProductDetails to mark rows as bought. Purchases should therefore be processed before
     * product details arrive.
     */
    private var listOfPurchases: ArrayList<String> = ArrayList()

    private val _listProductsLiveData = MutableLiveData<List<Product>>()
    val listProductsLiveData: LiveData<List<Product>> = _listProductsLiveData
    private var listProducts: ArrayList<Product> = ArrayList()

    /**
     * Purchase token of the last non-premium purchase seen. Once it is non-empty,
     * getBillingFlowParams builds an upgrade flow instead of a new purchase.
     */
    private var oldToken = ""

    // Response code returned by the library or our implementation
    private var billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED

    /**
     * Current retry delay. reconnect doubles it up to the maximum, then resets it.
     */
    private var delayReconnectMills = RECONNECT_TIMER_START_MILLISECONDS
    /**
     * Bound to the main looper, so delayed reconnect attempts run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Pending purchases are enabled on the builder. The connection starts only when the client is
     * not already ready, and Loading is shown until onBillingSetupFinished answers.
     */
    override fun onCreate(owner: LifecycleOwner) {
        billingClient =
            BillingClient.newBuilder(applicationContext).setListener(this).enablePendingPurchases()
                .build()

        if (!billingClient.isReady) {
            _billingState.postValue(BillingState.Loading)
            billingClient.startConnection(this)
        }
    }

    /**
     * Resets the state to Empty before closing the connection, so observers don't keep a stale
     * Success or Bought.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        _billingState.value = BillingState.Empty
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }


    /**
     * Any non-OK setup code leads to Error and a scheduled retry. The code is kept so
     * billingResponseCode can report it.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        billingClientResponseCode = billingResult.responseCode
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            _billingState.value = BillingState.Error
            reconnect()
            return
        }
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            externalScope.launch { _billingState.postValue(BillingState.Success) }
        }
    }

    /**
     * A lost connection goes through the same backoff as a failed setup.
     */
    override fun onBillingServiceDisconnected() {
        reconnect()
    }

    /**
     * The answer to queryProductsForSubs. A non-OK result posts Error and leaves the product list
     * unchanged.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processProductDetails(productDetailsList)
        } else _billingState.postValue(BillingState.Error)
    }

    /**
     * A new list is built on each call rather than clearing the old one, so the list already
     * posted to observers is not changed afterwards.
     */
    private fun processProductDetails(productDetailsList: List<ProductDetails>) {
        listProducts = ArrayList()
        for (productDetails in productDetailsList) {
            // Products with no subscription offers, such as one-time products, are skipped, so the
            // [0] lookups below always have an offer.
            if (productDetails.subscriptionOfferDetails == null) continue
            val isBuyed = listOfPurchases.contains(productDetails.productId)
            val name = productDetails.name
            val description = productDetails.description
            // Price and period come from the first pricing phase of the first offer only.
            var price =
                productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
            val period = productDetails.subscriptionOfferDetails!![0]
                .pricingPhases
                .pricingPhaseList[0]
                .billingPeriod
            // The billing period is an ISO 8601 duration, and this reads its third character. For
            // "P1M" that is "m", giving for example a price followed by " / " and the month
            // string. "y" adds the year string, and any other unit leaves the price bare.
            when (period.substring(2, 3).lowercase(Locale.ROOT)) {
                "m" -> price +=
                    " / " + applicationContext.getString(ru.ixbelia.capriceradio.R.string.month)

                "y" -> price += " / " + applicationContext.getString(ru.ixbelia.capriceradio.R.string.year)
            }

            listProducts.add(Product(name, price, description, isBuyed, productDetails))
        }

        _listProductsLiveData.postValue(listProducts)
    }

    /**
     * Canceled or failed flows, and OK results with a null list, are ignored and change no state.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        processPurchases(purchases)
    }

    /**
     * Called from purchase updates and from queryAllPurchases. Each call replaces the recorded ids
     * instead of merging into them.
     */
    internal fun processPurchases(purchases: List<Purchase>) {
        // No purchases at all clears the owned ids and reports NotBought. isInAppBought and
        // oldToken keep their previous values.
        if (purchases.isEmpty()) {
            listOfPurchases = ArrayList()
            externalScope.launch { _billingState.postValue(BillingState.NotBought) }
            return
        }
        if (!isUnchangedPurchaseList(purchases)) {
            externalScope.launch {

                listOfPurchases = ArrayList()
                for (purchase in purchases) {
                    // The premium purchase only sets the flag. Every other purchase stores its
                    // token, so with several subscriptions the last one wins, and only its first
                    // product id is recorded.
                    if (purchase.products.contains("premium")) {
                        if (verifyValidSignature(purchase.originalJson, purchase.signature)) {
                            isInAppBought = true
                        }
                    } else {
                        oldToken = purchase.purchaseToken
                        listOfPurchases.add(purchase.products[0])
                    }
                    // Every purchase, premium included, is validated here, which may post Bought
                    // or Error and acknowledge it.
                    validatePurchase(purchase)
                }
            }
        } else externalScope.launch { _billingState.postValue(BillingState.Bought) }
    }

    private fun isUnchangedPurchaseList(purchases: List<Purchase>): Boolean {
        return purchases == listOfPurchases
    }

    /**
     * A failed signature posts Error and stops. Purchases in any state other than PURCHASED, such
     * as pending ones, post nothing.
     */
    private fun validatePurchase(purchase: Purchase) {
        val signedData = purchase.originalJson
        val signature = purchase.signature
        if (!verifyValidSignature(signedData, signature)) { // Invalid purchase
            _billingState.postValue(BillingState.Error)
            return
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            _billingState.postValue(BillingState.Bought)
            // Only unacknowledged purchases are acknowledged. The ads preference is written only
            // when acknowledgement returns OK, so purchases that were already acknowledged do not
            // write it here.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                        Preferences.setAdsBuyed(applicationContext, true)
                }
            }
        }
    }

    /**
     * Builds the key string from pieces passed through Security.transformStr and hands it to
     * Security.verifyPurchase along with the purchase JSON and signature.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            // The verification key is assembled from obfuscated parts
            Security.verifyPurchase(
                Security.transformStr(
                    BASEKEY[1]
                ) + '/' + RadioListActivity.PART[1] + '/' + Security.transformStr("IZnS6chFQd1huiOwdDJIOexz1AN1*6wxvUNEd4!AIft6JovMK6Y") + '/' + Security.transformStr(
                    RadioListActivity.PART[0]
                ) + Security.transformStr(
                    BASEKEY[0]
                ) + Security.transformStr("*5NWg5q542CZDwkoNhhV+JS4*5LwTbVEIv5ZRGIVAMlonbIVU8m*f-fGTXb4HIjvTACyDhYhLU!-uqidaqab"),
                signedData,
                signature
            )
        } catch (e: IOException) {
            // An IOException during the check counts as an invalid signature.
            false
        }
    }

    /**
     * Retries from 1000 ms: it waits 1000, 2000, 4000, 8000, 16000 and 32000 ms, and the delay is
     * then capped at 60000. The next call finds 60000 ≥ 60000, resets the delay to 1000, posts
     * Error and schedules nothing more, so that failure ends the retries.
     */
    private fun reconnect() {
        if (delayReconnectMills >= RECONNECT_TIMER_MAX_TIME_MILLISECONDS) {
            delayReconnectMills = RECONNECT_TIMER_START_MILLISECONDS
            _billingState.postValue(BillingState.Error)
        } else {
            handler.postDelayed({ billingClient.startConnection(this) }, delayReconnectMills)
            delayReconnectMills = min(delayReconnectMills * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
        }
    }

    /**
     * Uses the first offer's token, or an empty token when the product has no subscription offers.
     * A launch failure is only logged, and the outcome of a launched flow arrives in
     * onPurchasesUpdated.
     */
    fun subscribeProduct(activity: Activity, productDetails: ProductDetails) {
        val offerToken =
            if (productDetails.subscriptionOfferDetails != null) productDetails.subscriptionOfferDetails!![0].offerToken else ""

        val productDetailsParamsList = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails) // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setOfferToken(offerToken).build()
        )
        val billingFlowParams = getBillingFlowParams(productDetailsParamsList)
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // Handle the result.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            Log.e(TAG, "Billing flow failed: $responseCode $debugMessage")
        }
    }

    private fun getBillingFlowParams(productDetailsParamsList: ImmutableList<BillingFlowParams.ProductDetailsParams>): BillingFlowParams {
        // With CHARGE_FULL_PRICE, the old subscription is replaced and the new price is charged in
        // full.
        if (oldToken.isNotEmpty()) { // Part of the Subscribe and Upgrade flow.
            return BillingFlowParams.newBuilder().setProductDetailsParamsList(
                productDetailsParamsList
            ).setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken).setSubscriptionReplacementMode(
                    BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                ).build()
            ).build()
        }
        return BillingFlowParams.newBuilder().setProductDetailsParamsList(
            productDetailsParamsList
        ).build()
    }

    /**
     * Does nothing while the client is not ready. zip pairs the single emission of each flow, so
     * processPurchases gets one list with in-app purchases first, then subscriptions.
     */
    fun queryAllPurchases() {
        if (!billingClient.isReady) return
        val allInAppPurchasesOfAllTypes = getPurchasesListFlow(BillingClient.ProductType.INAPP).zip(
            getPurchasesListFlow(BillingClient.ProductType.SUBS)
        ) { _inAppPurchasesList, _subscriptionPurchasesList ->
            return@zip _inAppPurchasesList + _subscriptionPurchasesList
        }

        externalScope.launch { allInAppPurchasesOfAllTypes.collect { processPurchases(it) } }
    }

    /**
     * A cold flow: the query runs only when it is collected, and each collection queries again.
     */
    private fun getPurchasesListFlow(@BillingClient.ProductType productType: String): Flow<List<Purchase>> {
        val params =
            QueryPurchasesParams.newBuilder().setProductType(productType).build()

        return flow { emit(billingClient.queryPurchasesAsync(params)) }.map { it.purchasesList }
    }

    /**
     * Results come back asynchronously in onProductDetailsResponse, since this object is the
     * listener.
     */
    fun queryProductsForSubs() {
        val productList = listOf(getProduct("gold_monthly"), getProduct("gold_yearly"))
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient.queryProductDetailsAsync(params, this)
    }

    private fun getProduct(productId: String): QueryProductDetailsParams.Product {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS).build()
    }

    /**
     * Returns -1 until onBillingSetupFinished has run, and the last setup code after that.
     */
    fun billingResponseCode(): Int = this.billingClientResponseCode


    companion object {
        @Volatile
        private var instance: BillingService? = null

        private const val TAG = "+++BillingService"

        /**
         * There is no billing manager initialized
         */
        private const val BILLING_MANAGER_NOT_INITIALIZED = -1

        /**
         * Time in milliseconds of the maximum delay for reconnection
         */
        private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L // 60 seconds

        /**
         * Time in milliseconds of the initial delay for reconnection
         */
        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L

        private val BASEKEY = arrayOf(
            "USAtCWKXnXOrJoq5te8ydogadTwdIzca6tsafEshbuE!NVllYyhN8X8uHOB6mfbP",
            "miibiJanbGKQHKIg8W0baqefaaocaq*amiibcGkcaqeaGPsAvMMIqwxnK-shIH-Z511FYzzfLfnGaCayopm"
        )

        /**
         * Double-checked locking on the volatile field creates only one instance. The context from
         * the first call is kept, and contexts passed later are ignored.
         */
        fun getInstance(applicationContext: Context): BillingService {
            return instance ?: synchronized(this) {
                instance ?: BillingService(applicationContext).also { instance = it }
            }
        }
    }

}
