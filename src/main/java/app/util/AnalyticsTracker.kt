/*
 * Sends the app's analytics events to Segment and holds the running application, which other code
 * reads through mApp (ApiClient.registerSyncCallback does). initialize must run before anything
 * reads mApp. Each sending method goes through segment(), which returns null until mApp is set and
 * while the app reports analytics disabled; the safe call then makes the send a no-op. Most events
 * build their properties with properties(), which drops null values. The nested AnalyticsKeys and
 * EventNames supply the property and event names, and many methods here are aliases that forward
 * to another member.
 */
package app.util

import android.os.Bundle
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.Subscription
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the running application for the network layer (ApiConfig, ApiClient read the session
 * through [mApp]) and forwards analytics to Segment when the organisation enabled it.
 */
object AnalyticsTracker {
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException. segment() checks
     * isInitialized first, but onUserLoggedIn and getApplicationLevel read the field directly.
     */
    lateinit var mApp: ApplicationLevel

    /**
     * Gives Java callers a static field, AnalyticsTracker.instance, pointing at the object itself.
     */
    @JvmField
    val instance: AnalyticsTracker = this

    /**
     * A later call replaces the stored application; nothing else is reset.
     */
    fun initialize(app: ApplicationLevel) {
        mApp = app
    }

    /** Segment, when the organisation set it up (ApplicationLevel installs it at start). */
    private fun segment(): Analytics? =
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) Analytics.with(mApp) else null

    /**
     * Null values are skipped, so a missing value yields no key rather than a null entry.
     * Properties is a map, so a later pair with the same key replaces an earlier one.
     */
    private fun properties(vararg pairs: Pair<String, Any?>): Properties =
        Properties().apply { pairs.forEach { (k, v) -> if (v != null) putValue(k, v) } }

    /** On logout: Segment forgets the identified user, so the next events are anonymous. */
    fun clearSession() {
        // Runs only when Segment is available. When analytics is off, nothing is cleared.
        segment()?.reset()
    }

    /**
     * Same effect as clearSession.
     */
    fun reset() = clearSession()

    /** After login or sign-up: the events that follow belong to this user. */
    fun onUserLoggedIn() {
        // Reads mApp directly, so initialize must have run even when analytics is disabled. The
        // preferences are fetched before the segment() check.
        val prefs = AppPreferences.getInstance(mApp)
        // Identifies by the application's user id, with the email and name kept in preferences as
        // traits.
        segment()?.identify(mApp.getUserId(), Traits().putEmail(prefs.getUserField("email")).putName(prefs.getUserField("name")), null)
    }

    /**
     * Copies every key of the JSONObject as it is, without properties()' null filter. A title or
     * position given to getListProperties as null is already absent, because JSONObject.put with a
     * null value removes the key.
     */
    fun trackEvent(eventName: String, properties: JSONObject? = null) {
        val props = Properties()
        properties?.keys()?.forEach { props.putValue(it, properties.opt(it)) }
        segment()?.track(eventName, props)
    }

    /**
     * Alias of trackEvent.
     */
    fun logEvent(eventName: String, properties: JSONObject? = null) = trackEvent(eventName, properties)

    /**
     * A null page sends back_pressed with no page property.
     */
    fun trackBackPressed(page: String?) = segment()?.track("back_pressed", properties("page" to page))

    /** The properties every event of a course list carries: page, section title, featured, position, layout. */
    fun getListProperties(page: String, title: String?, isFeatured: Boolean, position: Int?, orientation: String): JSONObject =
        JSONObject().put("page", page).put("section_title", title).put("is_featured", isFeatured)
            .put(AnalyticsKeys.position, position).put("orientation", orientation)

    /**
     * Alias of getListProperties with the same argument order.
     */
    fun buildEventJson(page: String, title: String?, isFeatured: Boolean, position: Int?, orientation: String): JSONObject =
        getListProperties(page, title, isFeatured, position, orientation)

    /** A feed section's position as the user sees it: 1-based, not counting the collapsed sections above it. */
    fun buildPositionJson(position: Int, collapsedPositions: Map<Int, Boolean>): Int =
        position + 1 - collapsedPositions.keys.count { it < position }

    /**
     * The position is converted by buildPositionJson. For example, position 4 with collapsed keys
     * {1, 2, 6} gives 4 + 1 − 2 = 3. Only the map's keys are counted, whatever their Boolean
     * values.
     */
    fun trackViewAll(title: String?, isFeatured: Boolean, position: Int, totalItems: Int, source: String,
                     collapsedPositions: Map<Int, Boolean>) =
        segment()?.track("view_all", properties("section_title" to title, "is_featured" to isFeatured,
            AnalyticsKeys.position to buildPositionJson(position, collapsedPositions), AnalyticsKeys.totalCount to totalItems, "source" to source))

    /**
     * Alias of getListProperties; the position defaults to null, which leaves it out of the JSON.
     */
    fun getLayoutConfig(page: String, title: String?, isFeatured: Boolean, position: Int? = null, orientation: String): JSONObject =
        getListProperties(page, title, isFeatured, position, orientation)

    /**
     * Sends the same event name as logCommunityNavigation, so the two are told apart only by the
     * member_chat_enabled property.
     */
    fun logTabNavigation(toTab: String, fromTab: String, toIndex: Int, fromIndex: Int) =
        segment()?.track("tab_navigation", properties("to_tab" to toTab, "from_tab" to fromTab, "to_index" to toIndex, "from_index" to fromIndex))

    fun logCommunityNavigation(toTab: String, fromTab: String, toIndex: Int, fromIndex: Int, memberChatEnabled: Boolean) =
        segment()?.track("tab_navigation", properties("to_tab" to toTab, "from_tab" to fromTab, "to_index" to toIndex,
            "from_index" to fromIndex, "member_chat_enabled" to memberChatEnabled))

    /**
     * Sends no properties; onForumTabSelected is the matching forum event.
     */
    fun onChatTabSelected() = segment()?.track("community_chat_tab")

    fun onForumTabSelected() = segment()?.track("community_forum_tab")

    /**
     * A null source or sourceId is left out; consent is always sent.
     */
    fun trackMarketingConsent(source: String?, sourceId: String?, consent: Boolean) =
        segment()?.track("marketing_consent", properties("source" to source, "source_id" to sourceId, "consent" to consent))

    /**
     * Returns the same text as googleProviderName.
     */
    fun getGoogleGroup(): String = googleProviderName()

    /**
     * Sends the sign_up event, using "social" as the method when the provider is null. Unlike
     * trackSignUpClicked, an empty referral code is kept as an empty string.
     */
    fun logSocialSignUp(provider: String?, referralCode: String?, consent: Boolean) = trackSignUp(provider ?: "social", referralCode, consent)

    /**
     * A null stalenessDays omits staleness_days. logUpdateCancelled sends the same two properties
     * under its own event name.
     */
    fun logUpdateAccepted(isForced: Boolean, stalenessDays: Int?) =
        segment()?.track("app_update_accepted", properties("forced" to isForced, "staleness_days" to stalenessDays))

    fun logUpdateCancelled(isForced: Boolean, stalenessDays: Int?) =
        segment()?.track("app_update_cancelled", properties("forced" to isForced, "staleness_days" to stalenessDays))

    /**
     * Converts the position to 1-based, so index 0 is sent as 1. A null totalCategories omits
     * total_count.
     */
    fun trackCategoryClick(categoryName: String?, isSpecialCategory: Boolean, position: Int, totalCategories: Int?, screen: String) =
        segment()?.track("category_click", properties("category" to categoryName, "special" to isSpecialCategory,
            AnalyticsKeys.position to position + 1, AnalyticsKeys.totalCount to totalCategories, "screen" to screen))

    fun trackOpen(page: String) = segment()?.track("page_open", properties("page" to page))

    /** The property names of the store's list and item events. */
    object AnalyticsKeys {
        // Despite the name, its value is the course-id property name. courseIdKey and getBookIdKey
        // both return it.
        const val bookId = "course_id"
        const val hasVariants = "has_variants"
        const val isPackage = "is_package"
        const val packageId = "package_id"
        const val countryCode = "country_code"
        const val price = "price"
        const val index = "index"
        // Used as the key by getListProperties, trackViewAll and trackCategoryClick.
        const val position = "position"
        const val totalCount = "total_count"
        // Each getter in this group returns the constant it is named after, for callers that read
        // the keys through functions.
        fun courseIdKey() = bookId
        fun hasVariantsKey() = hasVariants
        fun isPackageKey() = isPackage
        fun packageIdKey() = packageId
        fun countryCodeKey() = countryCode
        fun priceKey() = price
        fun positionKey() = position

        // The keys of the search list's item-click event, under the getter names it calls.
        fun getBookIdKey() = bookId
        // Source, orientation and category have no constants here. These literals are the same
        // strings used directly by getListProperties, trackViewAll and trackCategoryClick.
        fun getSourceKey() = "source"
        fun getIsPackageKey() = isPackage
        fun getIsVariantKey() = hasVariants
        fun getOrientationKey() = "orientation"
        fun getPriceKey() = price
        fun getCategoryKey() = "category"
    }

    /**
     * A generic event whose only property is source, omitted when null.
     */
    fun track(eventName: String, source: String?) = segment()?.track(eventName, properties("source" to source))

    /**
     * Sends the given name with no properties.
     */
    fun trackError(eventName: String) = segment()?.track(eventName)

    fun googleProviderName(): String = "google"

    /**
     * The action itself is the event name; the method is its only property.
     */
    fun trackLoginEvent(action: String, method: String) = segment()?.track(action, properties("method" to method))

    /**
     * A null mode leaves out the mode property.
     */
    fun trackSocialLogin(provider: String, mode: String?) =
        segment()?.track(EventNames.socialLogin(), properties("provider" to provider, "mode" to mode))

    fun trackLoginSuccess() = segment()?.track(EventNames.loginSuccess())

    /**
     * An empty referral code becomes null and is dropped, so "" sends no referralCode key. A null
     * consent likewise omits marketingConsent.
     */
    fun trackSignUpClicked(referralCode: String?, consent: Boolean? = null) =
        segment()?.track(EventNames.signUpClicked(), properties("referralCode" to referralCode?.ifEmpty { null }, "marketingConsent" to consent))

    /**
     * Same referral-code and consent handling as trackSignUpClicked, with the method always sent.
     */
    fun trackSignUpCompleted(method: String, referralCode: String?, consent: Boolean?) =
        segment()?.track(EventNames.signUpCompleted(), properties("method" to method, "referralCode" to referralCode?.ifEmpty { null }, "marketingConsent" to consent))

    /**
     * Unlike the two methods above, an empty referral code is sent as "".
     */
    fun trackSignUp(method: String, referralCode: String?, consent: Boolean) =
        segment()?.track(EventNames.signUpEvent(), properties("method" to method, "referralCode" to referralCode, "marketingConsent" to consent))

    /** The running application, for screens that read localized strings through the tracker. */
    fun getApplicationLevel(): ApplicationLevel = mApp

    /**
     * A null bundle gives an empty map. Each key maps to its raw value, so a nested Bundle stays a
     * Bundle object.
     */
    private fun bundleProps(bundle: Bundle?): Map<String, Any?> =
        bundle?.keySet()?.associateWith { @Suppress("DEPRECATION") bundle.get(it) } ?: emptyMap()

    /**
     * The nine checkout fields come first, then the extra pairs. Since nulls are dropped,
     * trackCheckoutViewed, which passes null discount and finalPrice, sends neither key.
     */
    private fun checkoutProps(
        itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double, discount: Double?,
        finalPrice: Double?, currency: String?, planType: String?, vararg extra: Pair<String, Any?>
    ) = properties(
        "itemId" to itemId, "isPackage" to isPackage, "packageId" to packageId, "category" to category, "price" to price,
        "discount" to discount, "finalPrice" to finalPrice, "currency" to currency, "planType" to planType, *extra
    )

    /**
     * Sends these event names with no properties; the same applies to the next two methods.
     */
    fun trackEnrollmentCancelled() = segment()?.track(EventNames.ENROLLMENT_CANCELLED)

    fun trackApplyPromoClick() = segment()?.track(EventNames.APPLY_PROMO_CLICK)

    fun trackWalletLoginClick() = segment()?.track(EventNames.WALLET_LOGIN_CLICK)

    /**
     * Null source or membershipId values are omitted; plan, totalPlans and loggedIn are always
     * sent.
     */
    fun trackMembershipPlanClick(plan: String, totalPlans: Int, loggedIn: Boolean, source: String?, membershipId: String?) =
        segment()?.track(EventNames.MEMBERSHIP_PLAN_CLICK, properties("plan" to plan, "totalPlans" to totalPlans,
            "loggedIn" to loggedIn, "source" to source, "membershipId" to membershipId))

    /**
     * Each item bundle is flattened through bundleProps. recurPeriod is omitted when subscription
     * is null.
     */
    fun logCheckout(hasFields: Boolean, state: String?, subscription: Subscription?, items: ArrayList<Bundle>, price: String?, channel: String?) =
        segment()?.track(EventNames.CHECKOUT, properties("hasBillingFields" to hasFields, "state" to state,
            "recurPeriod" to subscription?.subscriptionRecurPeriod, "items" to items.map { bundleProps(it) }, "price" to price, "channel" to channel))

    /**
     * Sends only the base checkout fields plus walletEnabled, which defaults to false.
     */
    fun trackCheckoutViewed(itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double,
                            planType: String?, currency: String?, walletEnabled: Boolean = false) =
        segment()?.track(EventNames.CHECKOUT_VIEWED, checkoutProps(itemId, isPackage, packageId, category, price, null, null, currency, planType, "walletEnabled" to walletEnabled))

    /**
     * trackCheckoutStartedNoPromo builds exactly the same properties; only the event name differs.
     */
    fun trackCheckoutStarted(itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double, discount: Double,
                             finalPrice: Double, currency: String?, walletApplied: Boolean, promoApplied: Boolean,
                             planType: String?, itemPurchasedType: String?, membershipId: String?) =
        segment()?.track(EventNames.CHECKOUT_STARTED, checkoutProps(itemId, isPackage, packageId, category, price, discount, finalPrice, currency, planType,
            "walletApplied" to walletApplied, "promoApplied" to promoApplied, "itemPurchasedType" to itemPurchasedType, "membershipId" to membershipId))

    fun trackCheckoutStartedNoPromo(itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double, discount: Double,
                                    finalPrice: Double, currency: String?, walletApplied: Boolean, promoApplied: Boolean,
                                    planType: String?, itemPurchasedType: String?, membershipId: String?) =
        segment()?.track(EventNames.CHECKOUT_STARTED_NO_PROMO, checkoutProps(itemId, isPackage, packageId, category, price, discount, finalPrice, currency, planType,
            "walletApplied" to walletApplied, "promoApplied" to promoApplied, "itemPurchasedType" to itemPurchasedType, "membershipId" to membershipId))

    /**
     * from and to carry the wallet switch's state before and after the toggle.
     */
    fun trackWalletToggle(wasOn: Boolean, isOn: Boolean, itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double,
                          discount: Double, finalPrice: Double, currency: String?, planType: String?, promoApplied: Boolean) =
        segment()?.track(EventNames.WALLET_TOGGLE, checkoutProps(itemId, isPackage, packageId, category, price, discount, finalPrice, currency, planType,
            "from" to wasOn, "to" to isOn, "promoApplied" to promoApplied))

    /**
     * Adds the promo's source and whether wallet coins were also applied to the checkout fields.
     */
    fun trackPromoApplied(promoSource: String, itemId: String?, isPackage: Boolean, packageId: String?, category: String?, price: Double,
                          discount: Double, finalPrice: Double, planType: String?, currency: String?, walletApplied: Boolean) =
        segment()?.track(EventNames.PROMO_APPLIED, checkoutProps(itemId, isPackage, packageId, category, price, discount, finalPrice, currency, planType,
            "promoSource" to promoSource, "walletApplied" to walletApplied))

    /** A completed purchase with the checkout's details (post-payment screens). */
    fun trackPurchase(
        itemsBundle: Array<Bundle?>?, currency: String?, revenue: String?, couponName: String?, transactionId: String?,
        affiliation: Boolean?, analyticData: Subscription?, membershipId: String?, courseId: String?, packageId: String?,
        itemPurchaseType: String?, finalPrice: Double?, amountSaved: Double?, walletCoinsApplied: Boolean?,
        promoCodeApplied: Boolean?, planType: String?
    ) = segment()?.track(EventNames.PURCHASE, properties(
        "items" to itemsBundle?.map { bundleProps(it) }, "currency" to currency, "revenue" to revenue, "coupon" to couponName,
        "orderId" to transactionId, "affiliation" to affiliation, "recurPeriod" to analyticData?.subscriptionRecurPeriod,
        "membershipId" to membershipId, "courseId" to courseId, "packageId" to packageId, "itemPurchasedType" to itemPurchaseType,
        "finalPrice" to finalPrice, "amountSaved" to amountSaved, "walletCoinsApplied" to walletCoinsApplied,
        "promoCodeApplied" to promoCodeApplied, "planType" to planType))

    /**
     * Forwards every argument unchanged to the sixteen-argument trackPurchase, so bundle purchases
     * share the purchase event.
     */
    fun trackBundlePurchase(
        itemsBundle: Array<Bundle?>?, currency: String?, revenue: String?, couponName: String?, transactionId: String?,
        affiliation: Boolean?, analyticData: Subscription?, membershipId: String?, courseId: String?, packageId: String?,
        itemPurchaseType: String?, finalPrice: Double?, amountSaved: Double?, walletCoinsApplied: Boolean?,
        promoCodeApplied: Boolean?, planType: String?
    ) = trackPurchase(itemsBundle, currency, revenue, couponName, transactionId, affiliation, analyticData, membershipId, courseId,
        packageId, itemPurchaseType, finalPrice, amountSaved, walletCoinsApplied, promoCodeApplied, planType)

    /**
     * Converts the list to an array and passes null for the nine detail fields, so those keys are
     * absent from the event.
     */
    fun trackListPurchase(items: ArrayList<Bundle>?, currency: String?, revenue: String?, couponName: String?, transactionId: String?,
                          affiliation: Boolean?, analyticData: Subscription?) =
        trackPurchase(items?.toTypedArray(), currency, revenue, couponName, transactionId, affiliation, analyticData,
            null, null, null, null, null, null, null, null, null)

    /** A purchase started from the v1 checkout (before the gateway answers). */
    fun trackPurchase(items: ArrayList<Bundle>?, userId: String?, revenue: String?, couponName: String?, transactionId: String?,
                      orderType: Any?, recurPeriod: String?, source: String?, itemJson: JSONArray?) =
        segment()?.track(EventNames.PURCHASE, properties("items" to items?.map { bundleProps(it) }, "userId" to userId,
            "revenue" to revenue, "coupon" to couponName, "orderId" to transactionId, "orderType" to orderType?.toString(),
            "recurPeriod" to recurPeriod, "source" to source, "itemCount" to itemJson?.length()))

    /** Names of the events the app sends. */
    object EventNames {
        // Held as a constant only; no method in this object sends it.
        const val otpRequestTimeout = "otp_request_timeout"

        // courseCardTappedEvent and getItemClickEvent both return this same name.
        const val CourseCardTappedEvent = "course_card_tapped"
        fun courseCardTappedEvent() = CourseCardTappedEvent
        /** A tap on a course card of a list (search results included). */
        fun getItemClickEvent() = CourseCardTappedEvent
        // Each function in this group returns its event name as a fixed literal.
        fun loginStart() = "login_start"
        fun signUpStart() = "sign_up_start"
        fun skipLogin() = "skip_login"
        fun loginError() = "login_error"
        fun loginSuccess() = "login_success"
        fun socialLogin() = "social_login"
        fun signUpClicked() = "sign_up_clicked"
        fun signUpCompleted() = "sign_up_completed"
        fun signUpEvent() = "sign_up"
        fun skipEvent() = "skip"

        // Both trackPurchase overloads send under this one name, as do trackBundlePurchase and
        // trackListPurchase through them.
        const val PURCHASE = "purchase"
        // Has the same text as CHECKOUT.
        const val PURCHASE_SOURCE = "checkout"
        // The event name sent by logCheckout.
        const val CHECKOUT = "checkout"
        const val CHECKOUT_VIEWED = "checkout_viewed"
        // trackCheckoutStarted sends this one, and trackCheckoutStartedNoPromo sends
        // CHECKOUT_STARTED_NO_PROMO.
        const val CHECKOUT_STARTED = "checkout_started"
        const val CHECKOUT_STARTED_NO_PROMO = "checkout_started_no_promo"
        const val WALLET_TOGGLE = "wallet_toggle"
        const val WALLET_LOGIN_CLICK = "wallet_login_click"
        const val PROMO_APPLIED = "promo_applied"
        const val APPLY_PROMO_CLICK = "apply_promo_click"
        const val MEMBERSHIP_PLAN_CLICK = "membership_plan_click"
        const val ENROLLMENT_CANCELLED = "enrollment_cancelled"
    }
}
