/*
 * Drives a checkout screen that buys either a single item passed in the Intent or the contents of
 * the shopping cart. onCreate runs init to read org settings and Intent extras, calculateTotals to
 * sum the price, and buildItemLists to fill the analytics Bundles and JSON items, and then shows
 * the billing form. That order matters because each later step reads fields that an earlier one
 * set. The public read-only properties hold this shared state, and the billing and summary
 * fragments take turns in one frame through showPaymentFragment and showSummaryFragment. Back from
 * the summary returns to the form, and back from the form closes the activity.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import app.assessment.BillingDetailsFragment
import app.assessment.CartDialogFragment
import app.assessment.PaymentDetailFragment
import com.canhub.cropper.CropImageView
import com.google.gson.Gson
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.entities.Subscription
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import org.json.JSONArray
import org.json.JSONObject
import app.model.UserProfileFieldsResponse
import app.util.AppUtils
import app.util.ImagePicker
import app.util.StoreKeys
import app.util.SupportConfig
import app.binding.ActivityBillingDetailsNewBinding
import java.text.NumberFormat

class BillingDetailsActivity : BaseActivity() {

    private val logTag = "BillingDetailsActivityN"
    lateinit var binding: ActivityBillingDetailsNewBinding

    /**
     * Holds one JSON item per bought item, filled by buildItemLists; itemTypes reads its "type"
     * values.
     */
    val itemJsonArray = JSONArray()
    /**
     * Holds matching per-item Bundles with id, name, category, price, currency and a quantity of
     * 1.
     */
    val itemBundles = ArrayList<Bundle>()

    /**
     * calculateTotals adds to this value and copies it into totalAmount; for a single item it is
     * also the value written by buildBookBundle and buildBookJson.
     */
    var price: Double = 0.0
    var couponDiscount: Double = 0.0
    var totalAmount: Double = 0.0
        private set
    var shoppingCart: CartDialogFragment? = null
        private set
    var book: BookEntity? = null
        private set
    var orgConfig: UserProfileFieldsResponse? = null
        private set
    var paymentGateway: String? = null
        private set
    var currency: String? = null
        private set
    var currencySymbol: String? = null
        private set
    var orgCode: String? = null
        private set
    var userLocation: String? = null
        private set
    var countryCode: String? = null
        private set
    /** For analytics: one item or the cart. */
    val orderType: String get() = if (isSingleBook) "single" else "cart"
    /** For analytics: the type (course or package) of each item bought. */
    val itemTypes: List<String> get() = (0 until itemJsonArray.length()).map { itemJsonArray.getJSONObject(it).optString("type") }
    private var isPaymentScreen: Boolean = false
    var isSingleBook: Boolean = false
        private set
    var pricingPlanId: String? = null
        private set
    var hasPhysicalGoods: Boolean = false
        private set
    var learnerChargesApplied: Boolean = false
        private set
    var supportEmail: String? = null
        private set
    var isMemberV1: Boolean = false
        private set
    var paymentFragment: BillingDetailsFragment? = null
        private set
    var summaryFragment: PaymentDetailFragment? = null
        private set
    var promoCode: String? = null
    var isPromoCodeSupported: Boolean = false
        private set
    var subscription: Subscription? = null
        private set
    /** A subscription plan is being bought (not the item itself). */
    val hasActiveSubscription: Boolean get() = subscription != null

    /**
     * Reads org config and Intent extras into the fields. It must run before calculateTotals and
     * buildItemLists, which depend on isSingleBook, book, shoppingCart and currency.
     */
    private fun init() {
        val initUserProfileFields = mSessionUtility.getOrgConfig()
        orgConfig = Gson().fromJson(initUserProfileFields.toString(), UserProfileFieldsResponse::class.java)
        // When the session has a gateway, a subscription purchase takes it from the
        // PAYMENT_GATEWAY extra instead; when the session has none, the org's "paymentGateway"
        // string is used.
        paymentGateway = if (mSessionUtility.getPaymentGateway().isNotEmpty()) {
            if (subscription != null) getIntent().getStringExtra("PAYMENT_GATEWAY") else mSessionUtility.getPaymentGateway()
        } else {
            mSessionUtility.getOrgString("paymentGateway")
        }

        // Runs after paymentGateway is set because addProfileFields tests it, and it may re-parse
        // orgConfig with extra checkout fields.
        addProfileFields(initUserProfileFields)
        orgCode = mSessionUtility.getCreditsAlias()
        countryCode = mSessionUtility.getCountryCode()
        currencySymbol = mSessionUtility.getOrgCurrencyCode()
        // Falls back to the app's currency_symbol resource when the org has no currency code.
        if (currencySymbol.isNullOrEmpty()) {
            currencySymbol = getString(R.string.currency_symbol)
        }
        currency = mSessionUtility.getOrgCurrencyCode()

        if (mSessionUtility.isMultiCurrencySupported()) {
            userLocation = mSessionUtility.getUserCountryCode()
        }
        // The ITEM extra marks a single-item purchase; without it, the cart is bought.
        if (getIntent().hasExtra("ITEM")) {
            isSingleBook = true
            book = getIntent().getSerializableExtra("ITEM") as BookEntity?
            isMemberV1 = intent.getBooleanExtra("mem_v1", false)
            subscription =
                intent.getParcelableExtra<Parcelable?>(StoreKeys.INSTANCE.subscriptionDetailsKey) as Subscription?
            pricingPlanId = intent.getStringExtra(StoreKeys.INSTANCE.membershipIdKey)
            // A membership plan id switches the currency and its symbol to the values passed with
            // the plan in the Intent.
            if (!pricingPlanId.isNullOrEmpty()) {
                currency = getIntent().getStringExtra("currency_code")
                currencySymbol = getIntent().getStringExtra("CURRENCY_SYMBOL")
            }
        }
        supportEmail = mSessionUtility.getOrgString("supportEmailBCC")
        if (supportEmail.isNullOrEmpty()) {
            supportEmail = SupportConfig.supportEmail
        }

        shoppingCart = CartDialogFragment.getInstance()
        // Promo codes apply only to cart purchases whose first item is not an INSTALMENT plan, and
        // then only if the org's promoCodeSupport flag allows them; single items never get them.
        isPromoCodeSupported =
            if (!isSingleBook && shoppingCart!!.getCartItems().get(0).pricingPlanType != "INSTALMENT") mSessionUtility.getOrgFlag("promoCodeSupport") else false
    }

    // For sslcommerz and shurjopay, the checkout form also asks for address, city, post code and country
    private fun addProfileFields(initUserProfileFields: JSONObject) {
        // paymentGateway is tested as a substring of the comma-joined literal, so either gateway
        // name matches; the !! relies on init having set it first.
        if ("sslcommerz,shurjopay".contains(paymentGateway!!)) {
            val getAddress =
                JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Address\",\"key\":\"deliveryAddress\",\"type\":\"text\"}")
            val getCity =
                JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"City\",\"key\":\"city\",\"type\":\"text\"}")
            val getPostCode =
                JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Post Code\",\"key\":\"deliveryPinCode\",\"type\":\"text\"}")
            val getCountry =
                JSONObject("{\"isEditable\":true,\"isRequired\":true,\"isPartOfSignup\":false,\"isPartOfCheckout\":true,\"displayName\":\"Country\",\"key\":\"country\",\"type\":\"list\"}")

            // Example: a field list with the keys name and email has no country entry, so the four
            // fields are appended and the list grows to six. If a country field already exists,
            // nothing is added, so repeat calls do not duplicate the fields.
            if (initUserProfileFields.has("userProfileFields")) {
                val userProfileFieldList = initUserProfileFields.getJSONArray("userProfileFields")
                var found = false
                for (i in 0 until userProfileFieldList.length()) {
                    val valuePair = userProfileFieldList.getJSONObject(i)
                    val key = valuePair["key"]

                    if (key == "country") {
                        found = true
                        break
                    }
                }
                if (!found) {
                    userProfileFieldList.put(getAddress)
                    userProfileFieldList.put(getCity)
                    userProfileFieldList.put(getPostCode)
                    userProfileFieldList.put(getCountry)
                }
            } else {
                val json = JSONArray()
                json.put(getAddress)
                json.put(getCity)
                json.put(getPostCode)
                json.put(getCountry)
                // With no list at all, a new one holding just the four fields is stored in the
                // config.
                initUserProfileFields.put("userProfileFields", json)
            }

            // Re-parsed so that orgConfig includes the added fields; for any other gateway, the
            // orgConfig from init stays as it was.
            orgConfig = Gson().fromJson(initUserProfileFields.toString(), UserProfileFieldsResponse::class.java)
        }
    }

    private fun buildCartItemBundle(
        shoppingOrder: ShoppingCartOrderEntity,
        numberFormat: NumberFormat
    ): Bundle {
        val itemBundle = Bundle()
        itemBundle.putString("item_id", shoppingOrder.itemId)
        itemBundle.putString("item_name", shoppingOrder.itemName)
        itemBundle.putString("item_category", shoppingOrder.category)
        // subTotal is parsed with the default-locale NumberFormat, so its grouping and decimal
        // marks must match the device locale.
        itemBundle.putDouble("price", numberFormat.parse(shoppingOrder.subTotal).toDouble())
        itemBundle.putString("currency", currency)
        itemBundle.putInt("quantity", 1)
        return itemBundle
    }

    private fun buildCartItemJson(shoppingOrder: ShoppingCartOrderEntity): JSONObject {
        val itemJson = JSONObject()
        itemJson.put("courseId", shoppingOrder.itemId)
        itemJson.put("courseName", shoppingOrder.itemName)
        itemJson.put("value", shoppingOrder.subTotal)
        // The discount is whatever AppUtils.subtractDecimal returns for mrp and subTotal.
        itemJson.put("discount", AppUtils.subtractDecimal(shoppingOrder.mrp, shoppingOrder.subTotal))
        val itemType: String = shoppingOrder.itemType
        // Any itemType containing "package" counts as a package; every other item is reported as a
        // course.
        if (itemType.contains("package")) {
            itemJson.put("type", "package")
        } else
            itemJson.put("type", "course")
        return itemJson
    }

    /**
     * Single-item counterpart of buildCartItemBundle. It uses price, so calculateTotals must have
     * run first, and setupFee adds the setup fee text.
     */
    private fun buildBookBundle(setupFee: Boolean): Bundle {
        return Bundle().apply {
            putString("item_id", book!!.bookId)
            putString("item_name", book!!.title)
            putString("item_category", book!!.category)
            putDouble("price", price)
            putString("currency", currency)
            putInt("quantity", 1)
            if (setupFee) putString("setupFee", book!!.setupFee)
        }
    }

    private fun buildBookJson(setupFee: Boolean): JSONObject {
        return JSONObject().apply {
            put("courseId", book!!.bookId)
            put("courseName", book!!.title)
            put("discount", AppUtils.subtractDecimal(book!!.mrp, book!!.price))
            put("value", price.toString())
            if (setupFee) put("setupFee", book!!.setupFee)
            // The comparison ignores case, so "Package" and "PACKAGE" also map to package.
            if (book!!.courseType.equals("package", true))
                put("type", "package")
            else
                put("type", "course")
        }
    }

    /**
     * Removes every attached fragment in one transaction; commitAllowingStateLoss lets the commit
     * go through even after the activity's state has been saved.
     */
    fun clearFragments() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        for (fragment in supportFragmentManager.fragments) {
            fragmentTransaction.remove(fragment)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Marks the form as the current screen for onBackPressed. The first call adds a new
     * BillingDetailsFragment; later calls clear all fragments and then commit a show of the kept
     * instance.
     */
    fun showPaymentFragment() {
        isPaymentScreen = true
        if (paymentFragment == null) {
            paymentFragment = BillingDetailsFragment.newInstance()
            val fTranc = supportFragmentManager.beginTransaction()
            fTranc.add(R.id.frame_container, paymentFragment!!).commit()
        } else {
            clearFragments()
            val fTranc = supportFragmentManager.beginTransaction()
            fTranc.show(paymentFragment!!).commitAllowingStateLoss()
        }
    }

    fun showSummaryFragment() {
        isPaymentScreen = false
        if (summaryFragment == null) {
            summaryFragment = PaymentDetailFragment.newInstance()
            val fTranc = supportFragmentManager.beginTransaction()
            fTranc.add(R.id.frame_container, summaryFragment!!).commit()
        } else {
            clearFragments()
            val fTranc = supportFragmentManager.beginTransaction()
            fTranc.show(summaryFragment!!).commitAllowingStateLoss()
        }
    }


    /**
     * Adds to the current price rather than resetting it, so the sum is right only for a single
     * run starting from 0.0, as onCreate does. Example in an English locale: cart subTotals
     * "1,200.50" and "300" give a price of 1500.5, and totalAmount becomes 1500.5.
     */
    fun calculateTotals() {
        val numberFormat = NumberFormat.getInstance()
        if (isSingleBook) {
            hasPhysicalGoods = false
            // A free-trial item does not take its price here (it stays 0.0 on the first run), but
            // a setup fee is still added below.
            if (book == null || !book!!.isFreeTrial)
                price = numberFormat.parse(book?.price).toDouble()
            if (book?.setupFee != null) {
                price += numberFormat.parse(book?.setupFee).toDouble()
            }
        } else {
            shoppingCart?.getCartItems()?.forEach {
                // Both flags latch: once any cart item sets one to true, later items cannot clear
                // it.
                if (!hasPhysicalGoods)
                    hasPhysicalGoods = it.isHasPhysicalGoods
                if (!learnerChargesApplied) {
                    val orderDetails: String? = it.itemJsonObject
                    if (orderDetails != null) {
                        // Learner charges are detected by the text pgChargesLearnerPercent
                        // appearing anywhere in the item's JSON string.
                        if (orderDetails.contains("pgChargesLearnerPercent"))
                            learnerChargesApplied = true
                    }
                }
                price += numberFormat.parse(it.subTotal).toDouble()

            }
        }
        totalAmount = price
    }

    /**
     * Appends to itemBundles and itemJsonArray without clearing them, so each call adds another
     * copy of every item.
     */
    fun buildItemLists() {
        val numberFormat = NumberFormat.getInstance()
        if (isSingleBook) {
            val setupFee = book?.setupFee != null
            itemBundles.add(buildBookBundle(setupFee))
            itemJsonArray.put(buildBookJson(setupFee))
        } else {
            shoppingCart?.getCartItems()?.forEach {
                itemBundles.add(buildCartItemBundle(it, numberFormat))
                itemJsonArray.put(buildCartItemJson(it))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ImagePicker.storageRequestCode || requestCode == ImagePicker.cameraRequestCode) {
            // The crop output URI is created for every storage or camera result, including
            // cancelled ones.
            val imageUri = ImagePicker.createCacheUri()!!
            if (resultCode == Activity.RESULT_OK) {
                if (paymentFragment == null) return
                val fragment = paymentFragment?.cropImageLauncher ?: return
                // Gallery picks return the image in data; camera captures were written to
                // ImagePicker.photoUri.
                val uri = if (requestCode == ImagePicker.storageRequestCode) data?.data else ImagePicker.photoUri
                // Crops to a rectangle and writes the result to the cache URI. The launcher
                // belongs to paymentFragment, so nothing happens before the form exists.
                val cropOptions = CropImageContractOptions(uri,
                    CropImageOptions(cropShape = CropImageView.CropShape.RECTANGLE, customOutputUri = imageUri))

                fragment.launch(cropOptions)
            }
        }
    }

    override fun onBackPressed() {
        // On the form, back closes the activity; on the summary, it returns to the form.
        if (isPaymentScreen) {
            super.onBackPressed()
            finish()
        } else {
            showPaymentFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The light status bar flag gives dark status icons over the colorPrimary99 background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary99)
        binding = ActivityBillingDetailsNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This order is required because the totals need init's data and the item lists need the
        // computed price.
        init()
        calculateTotals()
        buildItemLists()
        showPaymentFragment()
    }
}
