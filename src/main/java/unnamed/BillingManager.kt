/*
 * Wraps one Play BillingClient to sell a single product per request. purchase() launches the
 * billing flow at once if that product's details are cached; otherwise it records the product id
 * and type, shows a LoadingDialog, connects, queries details and launches from the query callback.
 * Purchase updates come through the client listener: unacknowledged purchases are acknowledged and
 * outcomes go to resultCallback. All state lives in this object's fields and is shared across
 * calls; productsLoaded drives whether a purchase must reconnect first.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams

object BillingManager {
    /**
     * Built once on the first startConnection and reused; later calls only reconnect it.
     */
    private var billingClient: BillingClient? = null
    /**
     * Replaced by each details response, so it holds only the most recently queried product.
     */
    private var productDetails: List<ProductDetails> = emptyList()
    private var productsLoaded = false
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Receives (success, message, code); reportResult passes an empty message in every branch.
     */
    private var resultCallback: ((Boolean, String, Int) -> Unit)? = null

    private var musicPlayer: LoadingDialog? = null
    /**
     * Defaults used when startConnection runs before any purchase; purchase() overwrites both
     * before connecting.
     */
    private var queriedProduct = "donate_coffee"
    private var queriedType = BillingClient.ProductType.SUBS

    /**
     * Any exception thrown while building or connecting is logged, not rethrown, so callers get no
     * error signal.
     */
    fun startConnection(activity: Activity, onQueryListener : (() -> Unit)? = null) {
        runCatching {

            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener { billingResult: BillingResult, list: List<Purchase>? ->
                        onPurchasesUpdated(
                            billingResult,
                            list
                        )
                    }
                    .build()
            }
            billingClient?.startConnection(
                object: BillingClientStateListener
                {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        AppLog.info{ billingResult.responseCode }
                        // Products are queried whatever the setup response code is.
                        queryProducts(onQueryListener ?: {})
                    }

                    override fun onBillingServiceDisconnected() {
                        AppLog.trace()
                        // Clearing this makes the next purchase() reconnect and re-query instead
                        // of launching with stale details.
                        productsLoaded = false
                    }
                }
            )
        }.exceptionOrNull()?.let { AppLog.logError(it) }
    }

    /**
     * A null purchase list does nothing; otherwise each purchase goes through handlePurchase.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, result: List<Purchase>?) {
        AppLog.info { result }
         result?.forEach { purchase: Purchase ->
             handlePurchase(purchase)
         }
    }

    /**
     * Reads queriedProduct and queriedType at call time, so purchase() must set them before
     * startConnection.
     */
    private fun queryProducts(function: () -> Unit)
    {
            val query = QueryProductDetailsParams.newBuilder()
                .setProductList(listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(queriedProduct)
                        .setProductType(queriedType).build()
                )).build()

            billingClient?.queryProductDetailsAsync(query) { result: BillingResult, details: List<ProductDetails> ->
                onProductDetailsResponse(
                    function,
                    result,
                    details
                )
            }
    }

    /**
     * The result code is not checked: details are stored, productsLoaded is set and onDone runs on
     * every response.
     */
    private fun onProductDetailsResponse(
        onDone: () -> Unit,
        result: BillingResult,
        details: List<ProductDetails>,
    ) {
        AppLog.debug { "Product Details" }
        AppLog.info { details }
        productDetails = details
        productsLoaded = true
        onDone()
        // pendingCallback runs once, after onDone on the next product details response.
        pendingCallback?.also { pendingCallback = null }?.invoke()
    }

    /**
     * A PURCHASED, unacknowledged purchase reports the acknowledge result's code; an already
     * acknowledged one reports nothing; any other state reports 6.
     */
    private fun handlePurchase(purchase: Purchase) {
        AppLog.log(purchase.purchaseState)
        if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if(!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { result: BillingResult ->
                    handleBillingResult(result)
                }
            }
        } else reportResult(6)
    }

    private fun handleBillingResult(result: BillingResult) {
        AppLog.log("Result Code: ${result.responseCode}, Msg: ${result.debugMessage}")
        reportResult(result.responseCode)
    }

    fun purchase(iOps: PlaybackSource, product: String, offerToken : String?) {
        AppLog.info { productDetails }
        AppLog.info{ product }
        val context = iOps.ui().activity()

        // Until the product's details are loaded (a subscription when an offer token is given, a
        // one-time product otherwise), a loading dialog stays up while connecting. The flow
        // launches once the details arrive.
        if (!productsLoaded || productDetails.none { it.productId == product }) {
            // Must be set before startConnection so queryProducts asks for this product.
            queriedProduct = product
            queriedType = if (offerToken == null) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
            val dialog = LoadingDialog(context, iOps.ui().container())
            musicPlayer = dialog
            dialog.show()
            // This lambda runs as onQueryListener after the details response, dismissing the
            // dialog and then launching the flow.
            startConnection(activity = context, ) {
                musicPlayer?.dismiss()
                launchBillingFlow(product, context, offerToken)
            }
        }
        else
            launchBillingFlow(product, context, offerToken)
    }

    private fun reportResult(resultCode: Int) {
        AppLog.log(resultCode)
        // Example: code 0 reports (true, "", 0), code 1 reports (false, "", 1), and code 7 reports
        // (false, "", 6).
        when(resultCode)
        {
            0 -> resultCallback?.invoke(true, "", resultCode)
            1 -> resultCallback?.invoke(false, "", 1)
            else -> resultCallback?.invoke(false, "", 6)
        }
    }

    /**
     * If the id is not among the loaded details, nothing happens and nothing is reported.
     */
    private fun launchBillingFlow(productId: String, activity: Activity, offerToken : String?) {
        productDetails.firstOrNull { it.productId == productId }?.run {
            val params = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setOfferToken(this.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: offerToken ?: "") // default to the first offer
                    .setProductDetails(this)
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(params)
                .build()

            // The launch response code is only logged; the outcome comes later through
            // onPurchasesUpdated.
            billingClient?.launchBillingFlow(activity, billingFlowParams)?.also {
                AppLog.log(it.responseCode)
            }
        }
    }

    fun setResultCallback(callback: ((Boolean, String, Int) -> Unit)?) {
        resultCallback = callback
    }

    /**
     * Setting false forces the next purchase() through the reconnect path.
     */
    fun setProductsLoaded(loaded: Boolean) {
        productsLoaded = loaded
    }

    /**
     * True once product details have been loaded.
     */
    fun isReady(): Boolean = productsLoaded

    /**
     * Runs once, after the next product details response; Donate starts its purchase from there.
     */
    fun setOnReadyListener(callback: (() -> Unit)?) {
        // Replaces any listener that has not run yet.
        pendingCallback = callback
    }
}
