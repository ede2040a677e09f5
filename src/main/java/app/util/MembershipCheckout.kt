/*
 * Builds and launches a membership subscription checkout. purchaseMembership picks the payment
 * gateway, currency code and currency symbol from the org config held by AppPreferences. It checks
 * that they match the membership currency and, for non-memV1 memberships, the subscription's
 * gateway; on a mismatch it stops with a toast. Otherwise it derives price, MRP and discount from
 * the Subscription and passes everything to startCheckout. startCheckout packs the item into a
 * JSON payload and a BookEntity, then opens OrderDetailsActivity when the org flag checkoutV2 is
 * set, or else BillingDetailsActivity, but only for a logged-in user.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.entities.Subscription
import com.targetbatch.courses.R
import org.json.JSONException
import org.json.JSONObject

object MembershipCheckout {

    /**
     * Opens OrderDetailsActivity / BillingDetailsActivity for a membership purchase.
     */
    @Throws(JSONException::class)
    fun startCheckout(
        activity: Activity,
        id: String,
        price: Double,
        mrp: Double,
        discount: String,
        title: String,
        currency: String,
        currencyCode: String,
        paymentGateway: String,
        subscription: Subscription?,
        memV1: Boolean,
        existingSubId: String?
    ) {
        // A null subscription, or one with no gateway, stops here with a generic error toast
        // before anything is built. Past this check `subscription` is smart-cast to non-null,
        // which the later reads of its interval, period and plan id rely on.
        if (subscription?.paymentGateway == null) {
            Toast.makeText(
                activity,
                ApplicationLevel.getInstance()
                    .getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The payload is stored as a string in the entity's bookJsonObject and copied into the V2
        // cart item, so these keys travel to whichever checkout screen is opened; quantity is the
        // string "1", not a number.
        val jsonObject = JSONObject()
        jsonObject.put("type", "membership")
        jsonObject.put("price", price)
        jsonObject.put("mrp", mrp)
        jsonObject.put("discount", discount)
        jsonObject.put("id", id)
        jsonObject.put("title", title)
        // description reuses the title, since no separate description is passed in.
        jsonObject.put("description", title)
        jsonObject.put("isSubscription", true)
        jsonObject.put("quantity", "1")
        jsonObject.put("recurInterval", subscription.subscriptionInterval)
        jsonObject.put("recurPeriod", subscription.subscriptionRecurPeriod)

        // The key is written only when an existing subscription id is given, so for a fresh
        // subscription it is absent rather than null.
        if (existingSubId != null) {
            jsonObject.put("existingSubId", existingSubId)
        }

        // memV1 items carry only a flag. Otherwise the plan id is stored under a key named after
        // the gateway, and a gateway outside the three listed adds no plan id key at all.
        if (memV1) {
            jsonObject.put("memV1", true)
        } else {
            when (subscription.paymentGateway) {
                "razorpay" -> jsonObject.put("razorpayPlanId", subscription.subscriptionPlanId)
                "stripe" -> jsonObject.put("stripePlanId", subscription.subscriptionPlanId)
                "cashfree" -> jsonObject.put("cashfreePlanId", subscription.subscriptionPlanId)
            }
        }

        // The entity holds pricing as strings, so price 499.0 becomes "499.0", and the setup fee
        // is fixed at "0". isFreeTrial and trialDays are not set here, so the V2 item copies
        // whatever BookEntity defaults to.
        val entity = BookEntity()
        entity.courseType = "membership"
        entity.bookId = id
        entity.category = "membership"
        entity.price = price.toString()
        entity.setupFee = "0"
        entity.mrp = mrp.toString()
        entity.discount = discount
        entity.bookJsonObject = jsonObject.toString()

        val appPreferences = AppPreferences.getInstance(activity)
        // The checkoutV2 org flag, false when absent, chooses the flow; the V2 path does not check
        // login, while the legacy path below requires it.
        if (appPreferences.getOrgFlagOr("checkoutV2", false)) {
            // The cart item is filled from the entity rather than from the raw arguments, so both
            // flows see the same string-formatted values.
            val shoppingCartOrderEntity = ShoppingCartOrderEntity().apply {
                itemJsonObject = entity.bookJsonObject
                this.discount = entity.discount
                this.mrp = entity.mrp
                subTotal = entity.price
                itemId = entity.bookId
                category = entity.category
                courseType = entity.courseType
                freeTrial = entity.isFreeTrial
                trialDays = entity.trialDays
                setupFee = entity.setupFee
                isRecurringCheckoutV2 = true
            }
            // The currency code goes under two keys, the StoreKeys one and "currency_code"; both
            // flows send the same extras apart from the type of ITEM.
            val intent = Intent(activity, OrderDetailsActivity::class.java).apply {
                putExtra("ITEM", shoppingCartOrderEntity)
                putExtra(StoreKeys.INSTANCE.currencyCodeKey, currencyCode)
                putExtra(StoreKeys.INSTANCE.subscriptionDetailsKey, subscription)
                putExtra(StoreKeys.INSTANCE.membershipIdKey, id)
                putExtra("PAYMENT_GATEWAY", paymentGateway)
                putExtra("currency_code", currencyCode)
                putExtra("CURRENCY_SYMBOL", currency)
                putExtra("mem_v1", memV1)
            }
            activity.startActivity(intent)
        } else {
            // A logged-out user gets a login prompt toast and no activity is started.
            if (appPreferences.isLoggedIn) {
                val intent = Intent(activity, BillingDetailsActivity::class.java).apply {
                    putExtra("ITEM", entity)
                    putExtra(StoreKeys.INSTANCE.currencyCodeKey, currencyCode)
                    putExtra(StoreKeys.INSTANCE.subscriptionDetailsKey, subscription)
                    putExtra(StoreKeys.INSTANCE.membershipIdKey, id)
                    putExtra("PAYMENT_GATEWAY", paymentGateway)
                    putExtra("currency_code", currencyCode)
                    putExtra("CURRENCY_SYMBOL", currency)
                    putExtra("mem_v1", memV1)
                }
                activity.startActivity(intent)
            } else {
                Toast.makeText(
                    activity,
                    ApplicationLevel.getInstance()
                        .getLocalizedString(R.string.login_alert_on_checkout, "login_alert_on_checkout"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Resolves the best payment gateway/currency and opens the checkout activity.
     */
    fun purchaseMembership(
        activity: Activity,
        prefs: AppPreferences,
        sub: Subscription?,
        membershipModel: MembershipModel,
        existingSubId: String?
    ) {
        // getString throws JSONException when paymentGateway, currencyCode or currency is missing,
        // and nothing here catches it, so it reaches the caller.
        val orgObj = prefs.orgConfig
        var gateway: String = orgObj.getString("paymentGateway")
        var currencyCode: String = orgObj.getString("currencyCode")
        var currencySymbol: String = orgObj.getString("currency")
        val isMultiCurrencySupported = prefs.isMultiCurrencySupported()
        val membershipCurrency = membershipModel.getCurrency()
        val subscriptionGateway = sub?.getPaymentGateway()
        val membershipV1 = membershipModel.getMemV1()
        // Each branch below decides this value, and true ends the purchase with a toast.
        var unsupportedPayment = true

        // memV1 memberships ignore the subscription's gateway and only need a currency match:
        // first against the entry for the user's country, else against the org default.
        if (membershipV1) {
            val country = prefs.getCountryCode()
            // These checks short-circuit, so a null country, disabled multiCurrencySupport, or a
            // missing map or country entry falls to the else branch instead of throwing.
            if (country != null &&
                orgObj.optBoolean("multiCurrencySupport", false) &&
                orgObj.has("multiCurrencyValues") &&
                orgObj.getJSONObject("multiCurrencyValues").has(country) &&
                orgObj.getJSONObject("multiCurrencyValues").getJSONObject(country).getString("currencyCode") == membershipCurrency
            ) {
                val configWithMultiCurrency = orgObj.getJSONObject("multiCurrencyValues")
                gateway = configWithMultiCurrency.getJSONObject(country).getString("paymentGateway")
                currencyCode = configWithMultiCurrency.getJSONObject(country).getString("currencyCode")
                currencySymbol = configWithMultiCurrency.getJSONObject(country).getString("currency")
                unsupportedPayment = false
            } else {
                // The org defaults are read with optString, so a missing gateway or code yields an
                // empty string instead of throwing; only the currency is compared here, not the
                // gateway.
                gateway = orgObj.optString("paymentGateway", "")
                currencyCode = orgObj.optString("currencyCode", "")
                currencySymbol = orgObj.getString("currency")
                unsupportedPayment = currencyCode != membershipCurrency
            }
        } else if (gateway != subscriptionGateway || currencyCode != membershipCurrency) {
            if (isMultiCurrencySupported) {
                val configWithMultiCurrency = orgObj.getJSONObject("multiCurrencyValues")
                // Takes the first entry whose currencyCode and paymentGateway both match; with
                // several matches, the one JSONObject iterates first wins.
                val iterator: Iterator<String> = configWithMultiCurrency.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    try {
                        val `object` = configWithMultiCurrency.getJSONObject(key)
                        if (`object`.optString("currencyCode") == membershipCurrency &&
                            `object`.optString("paymentGateway") == subscriptionGateway
                        ) {
                            gateway = `object`.getString("paymentGateway")
                            currencyCode = `object`.getString("currencyCode")
                            currencySymbol = `object`.getString("currency")
                            break
                        }
                    } catch (e: JSONException) {
                        continue
                    }
                }
            }
            // With no matching entry, or without multi-currency support, the original mismatch
            // remains and the purchase stops.
            unsupportedPayment = gateway != subscriptionGateway || currencyCode != membershipCurrency
        } else {
            unsupportedPayment = false
        }

        if (unsupportedPayment) {
            Toast.makeText(
                activity,
                ApplicationLevel.getInstance()
                    .getLocalizedString(
                        R.string.payment_gateway_support_alert,
                        "payment_gateway_support_alert"
                    ),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Price prefers the discounted amount, then the full amount, then 0.0; amount 999.0 with
        // no discounted amount gives price 999.0 and mrp 999.0. A null sub gets this far only on
        // the memV1 path, and startCheckout then stops with its error toast.
        val price: Double = sub?.subscriptionDiscountedAmount ?: sub?.subscriptionAmount ?: 0.0
        val mrp: Double = sub?.subscriptionAmount ?: 0.0
        val discount: Number = sub?.subscriptionDiscount ?: 0

        // A missing id becomes an empty string and a missing title becomes "Membership"; memV1 is
        // read again from the model, matching membershipV1 above.
        startCheckout(
            activity = activity,
            id = membershipModel.getId() ?: "",
            price = price,
            mrp = mrp,
            discount = discount.toString(),
            title = membershipModel.getTitle() ?: "Membership",
            currency = currencySymbol,
            currencyCode = currencyCode,
            paymentGateway = gateway,
            subscription = sub,
            memV1 = membershipModel.getMemV1(),
            existingSubId = existingSubId
        )
    }
}
