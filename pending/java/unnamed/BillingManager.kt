package unnamed

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * Singleton: the client, loaded details and callbacks are shared by every caller.
 */
object BillingManager {
    private var billingClient: StoreBillingClient? = null
    private var productDetails: List<StoreProductDetails> = emptyList()
    private var productsLoaded = false
    private var pendingCallback: (() -> Unit)? = null
    private var resultCallback: ((Boolean, String, Int) -> Unit)? = null

    private var musicPlayer: LoadingDialog? = null

    private fun connectBillingClient(activity: Activity, onQueryListener : (() -> Unit)? = null) {
        runCatching {

            // The client is built once and reused, so later calls only restart the connection.
            if (billingClient == null) {
                billingClient = StoreBillingClient.newBuilder(activity)
                    .enablePendingPurchases(PendingPurchasesSettings.newBuilder().enable().build())
                    .setListener { billingResult: BillingResult, list: List<Purchase>? ->
                        onPurchasesUpdated(
                            billingResult,
                            list
                        )
                    }
                    .build()
            }
            billingClient?.startConnection(
                object: BillingConnectionListener
                {
                    override fun onSetupFinished(billingResult: BillingResult) {
                        AppLog.info{ billingResult.b() }
                        // Products are queried after every setup callback, and that query then
                        // runs onQueryListener.
                        queryProducts(onQueryListener ?: {})
                    }

                    override fun onDisconnected() {
                        AppLog.trace()
                        // Clearing the flag makes the next purchase reconnect and reload product
                        // details first.
                        productsLoaded = false
                    }
                }
            )
        }.exceptionOrNull()?.let { AppLog.error { it } }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, result: List<Purchase>?) {
        AppLog.info { result }
         // A null list means there is nothing to handle.
         result?.forEach { purchase: Purchase ->
             handlePurchase(purchase)
         }
    }

    private fun queryProducts(function: () -> Unit)
    {
            val query = ProductQueryParams.newBuilder()
                .setProductList(listOf(
                    ProductQueryParams.Product.newBuilder()
                        .setProductId("donate_coffee")
                        .setProductType("subs").build()
                )).build()

            billingClient?.queryProductDetails(query) { result: BillingResult, details: List<StoreProductDetails> ->
                onProductDetailsResponse(
                    function,
                    result,
                    details
                )
            }
    }

    private fun onProductDetailsResponse(
        onDone: () -> Unit,
        result: BillingResult,
        details: List<StoreProductDetails>,
    ) {
        AppLog.debug { "Product Details" }
        AppLog.info { details }
        productDetails = details
        productsLoaded = true
        onDone()
        // pendingCallback runs after onDone on every product details response.
        pendingCallback?.invoke()
    }

    private fun handlePurchase(purchase: Purchase) {
        AppLog.log(purchase.b())
        // Only PURCHASED purchases are acknowledged, and only if not yet acknowledged. Any other
        // state reports code 6.
        if(purchase.b() == Purchase.PurchaseState.PURCHASED) {
            if(!purchase.f()) {
                val acknowledgePurchaseParams = AcknowledgeParams.newBuilder()
                    .setPurchaseToken(purchase.c())
                    .build()
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { result: BillingResult ->
                    handleBillingResult(result)
                }
            }
        } else reportResult(6)
    }

    private fun handleBillingResult(result: BillingResult) {
        AppLog.log("Result Code: ${result.b()}, Msg: ${result.a()}")
        reportResult(result.b())
    }

    fun purchase(iOps: PlaybackSource, product: String, offerToken : String?) {
        AppLog.info { productDetails }
        AppLog.info{ product }
        val context = iOps.ui().activity()

        // Until details are loaded, a loading dialog stays up while connecting. The flow launches
        // once the details arrive.
        if (!productsLoaded) {
            val dialog = LoadingDialog(context, iOps.ui().container())
            musicPlayer = dialog
            dialog.show()
            connectBillingClient(activity = context, ) {
                musicPlayer?.dismiss()
                launchBillingFlow(product, context, offerToken)
            }
        }
        else
            launchBillingFlow(product, context, offerToken)
    }

    /**
     * Code 0 reports success and 1 is passed through as a failure. Every other code is reported as
     * 6.
     */
    private fun reportResult(resultCode: Int) {
        AppLog.log(resultCode)
        when(resultCode)
        {
            0 -> resultCallback?.invoke(true, "", resultCode)
            1 -> resultCallback?.invoke(false, "", 1)
            else -> resultCallback?.invoke(false, "", 6)
        }
    }

    private fun launchBillingFlow(productId: String, activity: Activity, offerToken : String?) {
        // An unknown productId launches no flow and reports nothing.
        productDetails.firstOrNull { it.productId() == productId }?.run {
            val params = listOf(
                PurchaseFlowParams.ProductParams.newBuilder()
                    .setOfferToken(this.offerDetails()?.firstOrNull()?.offerToken() ?: offerToken ?: "") // default to the first offer
                    .setProductDetails(this)
                    .build()
            )

            val billingFlowParams = PurchaseFlowParams.newBuilder()
                .setProductParamsList(params)
                .build()

            billingClient?.launchBillingFlow(activity, billingFlowParams)?.also {
                AppLog.log(it.b())
            }
        }
    }

    fun setResultCallback(callback: ((Boolean, String, Int) -> Unit)?) {
        resultCallback = callback
    }

    /**
     * Setting this to false forces a reconnect and reload on the next purchase.
     */
    fun setProductsLoaded(loaded: Boolean) {
        productsLoaded = loaded
    }
}
