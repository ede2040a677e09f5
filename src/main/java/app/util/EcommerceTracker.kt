package app.util

/**
 * The e-commerce event sent when a checkout (v2) is opened for an item: the item, whether it is a
 * package, its price, the plan type ("recurring" or "otp"), the organisation's country and
 * whether the wallet is on; recorded through AnalyticsTracker as a checkout view.
 */
object EcommerceTracker {
    @JvmField
    val instance: EcommerceTracker = this

    fun trackPurchase(
        itemId: String?, isPackage: Boolean, packageId: String?, price: Double, planType: String?,
        countryCode: String?, category: String?, hasVariants: Boolean, walletEnabled: Boolean,
        source: String?, sourceId: String?
    ) = AnalyticsTracker.trackCheckoutViewed(itemId, isPackage, packageId, category, price, planType, countryCode, walletEnabled)
}
