/*
 * Runs checkout for a single cart item: it reads the item from the launching intent, shows price,
 * tax, handling fees, promo and wallet credit, and then hands payment to Google Play Billing or to
 * a gateway activity picked by name. Startup goes from onCreate to initialize, then an optional
 * enrollment check, then startCheckout. startCheckout either proceeds at once or loads the best
 * coupon and then wallet credits before the summary is shown. Background AsyncTasks call the
 * server and write into shared fields such as promoCodeModel, appliedPromo, wallet, enrollment and
 * productDetails, which later price calculations and the pre-transaction request read. Each
 * payment route first records a pre-transaction under the orderId generated at start. The Play
 * route then acknowledges the purchase and runs a server final check before the post-payment
 * screen opens.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.entities.Subscription
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.AlreadyEnrolled
import com.galridex.reader.models.AppliedPromoCode
import com.galridex.reader.models.PromoCodeModel
import com.galridex.reader.models.Wallet
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R

import databinding.ActivityOrderDetailsBinding
import app.assessment.AlreadyEnrolledFragment
import app.assessment.OrderBillingDetailsFragment
import app.assessment.BillingSummarySheet
import app.assessment.PromoCodeSheet
import app.assessment.PromoAppliedDialog
import app.listener.BillingStateListener
import network.ApiClient
import network.ApiResponse
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import app.util.AppUtils
import utils.CommonUtils
import app.util.DisplayUtils
import app.util.EventLogger
import app.util.ProgressDialogHelper
import app.util.StoreKeys

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements BillingStateListener so the billing summary sheet, which is created with this
 * activity as its listener, can report the chosen payment method through onPaymentMethodSelected.
 */
class OrderDetailsActivity : BaseActivity(), BillingStateListener {

    lateinit var binding: ActivityOrderDetailsBinding

    /**
     * Set first in initialize from the ITEM extra. useNewCheckout and many other members read it,
     * so nothing may touch it before initialize runs.
     */
    private lateinit var shoppingCartOrderEntity: ShoppingCartOrderEntity
    private var subscription: Subscription? = null
    private var membershipId: String? = null

    /**
     * Best-coupon result for this product id, filled by BestCouponTask. It stays null until that
     * task finds a matching entry, and checkWalletAndProceed then treats promos as absent.
     */
    private var promoCodeModel: PromoCodeModel? = null
    private var paymentOptionsSheet: PromoCodeSheet? = null
    /**
     * Created by showBillingDetails. proceedCheckout validates and submits through it while the
     * billing details layout is visible.
     */
    private var billingDetailsFragment: OrderBillingDetailsFragment? = null

    /**
     * Validity result written by ValidityCheckTask on its background thread and read by
     * handleEnrollmentStatus.
     */
    private var enrollment: AlreadyEnrolled? = null
    /**
     * Credits reply from CreditsTask. resetWalletValues zeroes it in place, so
     * computePayableAmount subtracts nothing until the next fetch.
     */
    private var wallet: Wallet? = null
    /**
     * When true, the pre-transaction is recorded as a Google Play payment at the store price, and
     * PreTransactionTask launches the billing flow instead of a gateway.
     */
    private var billingReady = false

    private var itemJsonObject: String? = null
    /**
     * Generated once in initialize and reused by the pre-transaction, the gateway intent, the
     * final-check URL and the post-payment screen, so all of them refer to the same order.
     */
    private var orderId: String? = null
    /**
     * Filled from the pre-transaction reply for cashfree and inicis and passed on to their
     * activities.
     */
    private var paymentLink: String? = null
    /**
     * Set by PromoRedeemTask from the redeem reply even when the code proves invalid.
     * updatePromoUi(false) clears it.
     */
    private var appliedPromo: AppliedPromoCode? = null

    private var itemId: String? = null
    private var itemType: String? = null
    /**
     * Read from the pid key of the item JSON, with p1 as the default. It is the key into the
     * best-coupon map and the suffix of the Play product id.
     */
    private var productId: String? = null
    private var promoCode: String? = null
    /**
     * Null when the cart item carries no tax-exclusive price. When it is set, the tax rows appear
     * and startCheckout will not skip the summary.
     */
    private var priceWithoutTax: Double? = null
    private var subTotal = 0.0

    private var paymentGateway: String? = null
    private var currencyCode: String? = null
    /**
     * Prefix for the amounts shown on screen. It falls back to the currency_symbol resource when
     * no value is supplied.
     */
    private var currencySymbol = ""
    private var countryCode: String? = null

    /**
     * True for item type livesession. It skips the enrollment check, the wallet and promo setup
     * and begin-checkout analytics, and it forces the server payment route in startPaymentFlow.
     */
    private var liveSession = false
    /**
     * These three values come back from the pre-transaction call and are forwarded to the
     * post-payment screen only for a zero-amount order.
     */
    private var newUserSignup: Boolean? = null
    private var userId: String? = null
    private var password: String? = null

    /**
     * First purchase from the latest successful Play update. FinalCheckTask sends its original
     * JSON to the server.
     */
    private var purchase: Purchase? = null
    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    private lateinit var billingClient: BillingClient
    /**
     * Store details for the in-app product. Its price in micros feeds the summary sheet, the
     * pre-transaction amount and the post-payment amount.
     */
    private var productDetails: ProductDetails? = null

    /**
     * Built in trackBeginCheckout before the live-session early return. It therefore exists for
     * the later non-null uses in startPaymentGateway and openPostPayment.
     */
    private var analyticsBundle: Bundle? = null

    /**
     * Both flags stay false for recurring checkout, live sessions, instalment plans and membership
     * purchases, which hides the promo and wallet steps.
     */
    private var promoCodeSupported = false
    private var promoEligible = false
    /**
     * Handling-fee settings taken from the item JSON. pgCharges caches the last fee computed so it
     * can be passed to the gateway as PG_CHARGES.
     */
    private var pgChargesEnabled = false
    private var pgChargesPercent = 0.0
    private var pgCharges = 0.0

    /**
     * Discount from the last valid redeem. computePayableAmount subtracts it only while promoCode
     * is non-empty, so clearing promoCode is enough to drop it.
     */
    private var promoDiscount: Double? = null

    /**
     * Makes the promo-applied dialog appear at most once per screen, even if the best code is
     * applied again.
     */
    private var bestPromoSheetShown = false

    /**
     * A getter, so it always reflects the entity. Reading it before initialize assigns
     * shoppingCartOrderEntity throws.
     */
    private val useNewCheckout get() = shoppingCartOrderEntity.isRecurringCheckoutV2

    /**
     * An org flag. It makes proceedCheckout accept the order in the billing-details branch, and it
     * makes startPaymentGateway pick the Cashfree activity unless an earlier gateway branch
     * matches.
     */
    private var nonKycWallet = false

    /**
     * Buyer details read from the session at start. proceedCheckout requires the billing form
     * while any of them is empty.
     */
    var userEmail = ""
    var userPhone = ""
    var userName = ""
    var gstState: String? = null

    /**
     * Blocks startCheckout while an enrollment check runs. onCreate and handleEnrollmentStatus
     * clear it.
     */
    var billingCheckPending = true

    /**
     * Cleared when startCheckout skips the summary. Back from the billing form then closes the
     * screen instead of revealing a summary that was never shown.
     */
    private var closeOnBack = true

    override fun onBackPressed() {
        // With the billing form open, back returns to the order summary unless the form was the
        // first step. Otherwise the screen closes.
        if (binding.layoutBillingDetails.visibility == View.VISIBLE) {
            if (!closeOnBack)                               // billing details were opened directly
                finish()
            else
                showProceedState()
        } else {
            finish()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps payment details out of screenshots and screen recordings when the app
        // setting asks for it.
        if (getApp().isScreenshotBlocked()) window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // initialize must run first because the following steps read the fields it fills.
        // applyStaticLabels must run before bindCourseDetails, which appends the instalment suffix
        // to the you-pay label; in the reverse order that suffix would be overwritten.
        initialize()
        applyStaticLabels()
        bindCourseDetails()
        setClickListeners()

        // Skip enrollment check for live sessions
        if (liveSession) {
            billingCheckPending = false
        } else {
            // Starts the enrollment check when the screen was opened from login. The check calls
            // startCheckout again itself once its result is in.
            checkEnrollmentFromLogin()
        }

        // Returns at once while the enrollment check is pending.
        startCheckout()
        setupWalletListener()
        // Part-payment orders go straight to proceedCheckout.
        showPartPaymentIfNeeded()
    }

    private fun initialize() {
        val intent = intent
        // Casts the ITEM extra, which the activity cannot run without.
        shoppingCartOrderEntity = intent.getSerializableExtra("ITEM") as ShoppingCartOrderEntity
        itemJsonObject = shoppingCartOrderEntity.itemJsonObject

        // A malformed item JSON is only logged, leaving productId null and handling fees off.
        try {
            val jsonObject = JSONObject(itemJsonObject)
            // Handling fees apply only on the old checkout, only when the org flag is on and only
            // when the item JSON carries a learner percent. For example, a percent of 2.5 on a
            // payable of 1000 later adds 25.
            if (!useNewCheckout && sessionUtility.getOrgFlagOr("graphyPG", false)) {
                if (itemJsonObject?.contains("pgChargesLearnerPercent") == true) {
                    pgChargesEnabled = true
                    pgChargesPercent = jsonObject.optDouble("pgChargesLearnerPercent", 0.0)
                }
            }
            // Defaults to p1 when the JSON has no pid.
            productId = if (jsonObject.has("pid")) jsonObject["pid"] as String else "p1"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        itemId = shoppingCartOrderEntity.itemId
        itemType = shoppingCartOrderEntity.itemType
        // subTotal is the displayed price base. Promo and wallet deductions are applied to it
        // later in computePayableAmount.
        subTotal = shoppingCartOrderEntity.subTotal.toDouble()
        if (shoppingCartOrderEntity.priceWithoutTax != null)
            priceWithoutTax = shoppingCartOrderEntity.priceWithoutTax.toDouble()

        // Check if this is a live session payment
        liveSession = itemType.equals("livesession")

        orderId = AppUtils.generateUniqueId()

        // For live session, use gateway from intent
        if (liveSession) {
            // Live sessions take gateway, currency code and symbol from the launching intent
            // rather than from the org session.
            paymentGateway = getIntent().getStringExtra("PAYMENT_GATEWAY")
            currencyCode = getIntent().getStringExtra("currency_code")
            currencySymbol = getIntent().getStringExtra("CURRENCY_SYMBOL")
                ?: getResources().getString(R.string.currency_symbol)
        } else {
            paymentGateway = sessionUtility.getPaymentGateway()
            currencyCode = sessionUtility.getOrgCurrencyCode()
            // The non-live path fills the symbol from the org currency code and uses the string
            // resource only when that value is empty.
            currencySymbol = sessionUtility.getOrgCurrencyCode()
            if (currencySymbol.isEmpty())
                currencySymbol = getResources().getString(R.string.currency_symbol)
        }

        nonKycWallet = sessionUtility.getOrgFlagOr("nonKycWallet", false)

        // Promo and wallet support are looked up only for one-time, non-instalment orders outside
        // live sessions. Otherwise both flags stay false.
        if (!useNewCheckout && !liveSession && shoppingCartOrderEntity.pricingPlanType != "INSTALMENT") {
            promoEligible = sessionUtility.isWallet()
            promoCodeSupported = sessionUtility.isFeatureEnabled("promoCodeSupport")
        }
        // A membership id in the extras turns the order into a membership purchase. Gateway and
        // currency then come from the extras, and promo and wallet are switched off whatever was
        // set above.
        val membershipIdExtra = intent.getStringExtra(StoreKeys.INSTANCE.membershipIdKey)

        if (!membershipIdExtra.isNullOrEmpty()) {
            subscription = getIntent().getParcelableExtra(StoreKeys.INSTANCE.subscriptionDetailsKey)
            membershipId = getIntent().getStringExtra(StoreKeys.INSTANCE.membershipIdKey)
            paymentGateway = getIntent().getStringExtra("PAYMENT_GATEWAY")
            currencyCode = getIntent().getStringExtra("currency_code")
            currencySymbol = getIntent().getStringExtra("CURRENCY_SYMBOL")
                ?: getResources().getString(R.string.currency_symbol)
            promoEligible = false
            promoCodeSupported = false
        }

        // Runs after the currency and subTotal are known, because the analytics bundle it builds
        // carries both.
        trackBeginCheckout()

        // If a session field fails to parse, the fields after it keep their empty defaults, which
        // later sends proceedCheckout to the billing form.
        if (sessionUtility.isLoggedIn()) {
            try {
                userName = sessionUtility.getUserField("fname")
                userPhone = sessionUtility.getUserField("phone")
                userEmail = sessionUtility.getPlainEmail()
                gstState = sessionUtility.getUserField("gstState")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        if (!sessionUtility.getCountryCode().isNullOrEmpty()) {
            countryCode = sessionUtility.getCountryCode()
        }

        // Recurring checkout hides promo and wallet and shows trial and setup fee instead. Live
        // sessions keep the one-time layout but without the discounts section.
        if (useNewCheckout) {
            binding.layoutDiscounts.visibility = View.GONE
            binding.layoutRecurringDetails.visibility = View.VISIBLE
            updateTrialAndSetupFee()
        } else {
            // Hide wallet section for live session payments
            if (liveSession) {
                binding.layoutDiscounts.visibility = View.GONE
            } else {
                binding.layoutDiscounts.visibility = View.VISIBLE
            }
            binding.layoutRecurringDetails.visibility = View.GONE
        }
    }

    // apply plain-text labels from translations
    private fun applyStaticLabels() {
        val app = getApp()
        binding.txtTitle.text = app.getSpString(R.string.order_details, "order_details")
        binding.txtCoursePriceLabel.text = app.getSpString(R.string.course_price, "course_price")
        binding.txtPromoCodeLabel.text = app.getSpString(R.string.promo_code, "promo_code")
        binding.txtApplyCode.text = app.getSpString(R.string.apply_code, "apply_code")
        binding.txtYouPayLabel.text = app.getSpString(R.string.you_pay, "you_pay")
        // The proceed text set here is replaced by buy_now when the billing form opens and
        // restored by showProceedState.
        binding.btnProceed.text = app.getSpString(R.string.proceed, "proceed")
        binding.txtEachSubscriptionLabel.text = app.getSpString(R.string.each_subscription, "each_subscription")
        binding.txtSetupFeeLabel.text = app.getSpString(R.string.set_up_fee_label, "set_up_fee_label")
        binding.txtTrialDaysLabel.text = app.getSpString(R.string.trial_days, "trial_days")
    }

    private fun bindCourseDetails() {
        Glide.with(this).load(shoppingCartOrderEntity.thumbnailUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(R.drawable.bg_course_cover)
            .into(binding.imgCourseCover)
        binding.txtCourseTitle.text = shoppingCartOrderEntity.title

        // With a tax-exclusive price, the top price shows that price and the tax row shows the
        // difference. For example, a subTotal of 1180 with priceWithoutTax 1000 shows 180 next to
        // the tax label and rate.
        if (priceWithoutTax != null) {
            val pwt10 = priceWithoutTax
            binding.txtBottomPrice.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(pwt10!!))
            binding.txtCoursePriceValue.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(pwt10))
            binding.layoutPriceWithoutTax.visibility = View.VISIBLE
            val taxAmount = subTotal - pwt10
            binding.txtTaxAmount.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(taxAmount))
            binding.txtTaxLabel.text =
                sessionUtility.getTaxLabel() + " " + sessionUtility.getGstRate() + "%"
            binding.layoutTax.visibility = View.VISIBLE
        } else {
            binding.layoutPriceWithoutTax.visibility = View.GONE
            binding.layoutTax.visibility = View.GONE
            binding.txtBottomPrice.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(subTotal))
            binding.txtCoursePriceValue.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(subTotal))
        }

        // Instalment plans append the count and period to the you-pay label. For example, 6
        // monthly payments give " for 6 months" and " x 6 months". Periods other than monthly or
        // weekly get no unit.
        if (shoppingCartOrderEntity.pricingPlanType == "INSTALMENT") {
            var forSuffix = ""
            if (shoppingCartOrderEntity.recurPeriod.equals("monthly")) forSuffix = " months"
            else if (shoppingCartOrderEntity.recurPeriod.equals("weekly")) forSuffix = " weeks"

            binding.txtYouPayLabel.text =
                binding.txtYouPayLabel.text.toString() + " for " + shoppingCartOrderEntity.totalPayments + forSuffix

            val each = " x " + shoppingCartOrderEntity.totalPayments + forSuffix

            binding.txtInstalments.visibility = View.VISIBLE
            binding.txtInstalments.text = each
        }

        // The first summary uses the full subTotal because no promo or wallet is applied yet.
        // Handling fees are still added.
        updatePriceSummary(subTotal)
    }

    private fun setClickListeners() {
        // Tapping the applied promo removes it and fetches wallet credits again, since the credit
        // request is priced on the current payable.
        binding.layoutAppliedPromo.setOnClickListener {
            AnalyticsTracker.trackApplyPromoClick()
            updatePromoUi(false, null)
            CreditsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        binding.txtApplyCode.setOnClickListener { showPaymentOptionSheet() }

        // Whether the summary is visible decides which of two events is logged; both carry the
        // same fields. Amount saved is subTotal minus the current payable.
        binding.btnProceed.setOnClickListener {
            if (binding.layoutOrderSummary.visibility == View.VISIBLE)
                AnalyticsTracker.trackCheckoutStarted(
                    itemId,
                    shoppingCartOrderEntity.courseType.equals("package"),
                    if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null,
                    shoppingCartOrderEntity.category,
                    shoppingCartOrderEntity.subTotal.toDouble(),
                    shoppingCartOrderEntity.subTotal.toDouble() - computePayableAmount(),
                    computePayableAmount(),
                    currencyCode,
                    binding.layoutWallet.visibility == View.VISIBLE && binding.checkboxWallet.isChecked,
                    !promoCode.isNullOrEmpty(),
                    planType = if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp",
                    itemPurchasedType = if (!membershipId.isNullOrEmpty()) "membership" else if (shoppingCartOrderEntity.courseType.equals("package")) "package" else "course",
                    membershipId = membershipId
                )
            else
                AnalyticsTracker.trackCheckoutStartedNoPromo(
                    itemId,
                    shoppingCartOrderEntity.courseType.equals("package"),
                    if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null,
                    shoppingCartOrderEntity.category,
                    shoppingCartOrderEntity.subTotal.toDouble(),
                    shoppingCartOrderEntity.subTotal.toDouble() - computePayableAmount(),
                    computePayableAmount(),
                    currencyCode,
                    binding.layoutWallet.visibility == View.VISIBLE && binding.checkboxWallet.isChecked,
                    !promoCode.isNullOrEmpty(),
                    planType = if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp",
                    itemPurchasedType = if (!membershipId.isNullOrEmpty()) "membership" else if (shoppingCartOrderEntity.courseType.equals("package")) "package" else "course",
                    membershipId = membershipId
                )
            proceedCheckout()
        }

        binding.btnBack.setOnClickListener { onBackClick() }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    /**
     * Part payment skips the summary steps and shows its own section while checkout proceeds.
     */
    private fun showPartPaymentIfNeeded() {
        if (shoppingCartOrderEntity.isActionPartPayment) {
            binding.layoutPartPayment.visibility = View.VISIBLE
            proceedCheckout()
        }
    }

    /**
     * The enrollment check runs only when the screen was opened right after login or registration
     * and the session is logged in. Otherwise startCheckout may go ahead immediately.
     */
    private fun checkEnrollmentFromLogin() {
        val isLogin = intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false)
        if (isLogin && sessionUtility.isLoggedIn()) {
            billingCheckPending = true
            ValidityCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else billingCheckPending = false
    }

    /**
     * Each toggle shows or hides the credit line and reprices before logging, so the logged
     * payable already reflects the new state.
     */
    private fun setupWalletListener() {
        binding.checkboxWallet.setOnCheckedChangeListener { _, isChecked ->
            binding.txtWalletDiscount.visibility = if (isChecked) View.VISIBLE else View.GONE
            refreshPriceSummary()
            AnalyticsTracker.trackWalletToggle(
                !binding.checkboxWallet.isChecked,
                binding.checkboxWallet.isChecked,
                itemId,
                shoppingCartOrderEntity.courseType.equals("package"),
                if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null,
                shoppingCartOrderEntity.category,
                shoppingCartOrderEntity.subTotal.toDouble(),
                shoppingCartOrderEntity.subTotal.toDouble() - computePayableAmount(),
                computePayableAmount(),
                currencyCode,
                if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp",
                !promoCode.isNullOrEmpty()
            )
        }
    }

    /**
     * Logs the checkout view, taking wallet availability from promoEligible.
     */
    fun trackOrderDetailsViewed() {
        AnalyticsTracker.trackCheckoutViewed(
            itemId,
            shoppingCartOrderEntity.courseType.equals("package"),
            if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null,
            shoppingCartOrderEntity.category,
            shoppingCartOrderEntity.subTotal.toDouble(),
            if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp",
            currencyCode,
            walletEnabled = promoEligible
        )
    }

    fun startCheckout() {
        if (billingCheckPending) return
        // When there is no promo, wallet, tax row or handling fee to show, the summary is skipped
        // and payment starts at once. closeOnBack is cleared so that back from the billing form
        // leaves the screen.
        if (!promoCodeSupported && !promoEligible && priceWithoutTax == null
            && !(pgChargesEnabled && pgChargesPercent > 0.0)
        ) {
            closeOnBack = false
            proceedCheckout()
        } else {
            loadBestCoupon()
        }
    }

    /**
     * With promo support, the best-coupon lookup runs after a 500 ms delay on the main looper.
     * Without it, the flow moves straight to the wallet step in showLoader.
     */
    private fun loadBestCoupon() {
        if (promoCodeSupported) {
            Handler(Looper.getMainLooper()).postDelayed({
                BestCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }, 500)
        } else {
            showLoader()
        }
    }

    fun applyPromoCode(code: String?) {
        // An empty best code means there is nothing to apply. If the initial loader is still
        // showing, the flow continues with the wallet step; otherwise nothing changes.
        if (code.isNullOrEmpty()) {
            if (binding.layoutLoader.progressView.visibility == View.VISIBLE) showLoader()
            return
        }
        ProgressDialogHelper.dismiss()
        showCheckoutForm()
        promoCode = code
        ProgressDialogHelper.showProgress(this, false)
        // Stale credits are zeroed before redeeming because they were fetched against the
        // pre-promo payable. showLoader fetches them again after a valid redeem.
        if (promoCodeSupported && wallet != null && sessionUtility.isLoggedIn()) resetWalletValues()

        // The redeem starts 500 ms later on the main looper, after the progress dialog is up.
        Handler(Looper.getMainLooper()).postDelayed({ startPromoRedeem() }, 500)
    }

    private fun startPromoRedeem() {
        PromoRedeemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * This is the wallet step of the flow. Logged-in wallet users fetch credits, logged-out wallet
     * users see the login prompt after checkWalletAndProceed, and everyone else goes straight to
     * checkWalletAndProceed.
     */
    private fun showLoader() {
        if (promoEligible) {
            if (sessionUtility.isLoggedIn()) {
                CreditsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                checkWalletAndProceed()
                showWalletLoginPrompt()
            }
        } else {
            checkWalletAndProceed()
        }
    }

    private fun initBillingClient() {
        // Only the first purchase of a successful update is kept and acknowledged. Any other
        // result closes the screen, with an error toast unless the user cancelled.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    purchase = purchases[0]
                    acknowledgePurchase(purchases[0])
                } else {
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                        showBillingError(billingResult.responseCode)
                    }
                    finish()
                }
            }

        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // After a successful setup, the product id is built as itemId, an underscore and
        // productId. For example, item abc with the default pid gives abc_p1.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                // A dropped connection or a failed setup hands over to connectBillingWithRetry.
                connectBillingWithRetry()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==
                    BillingClient.BillingResponseCode.OK) {
                    queryInAppProduct("${itemId}_$productId")
                } else {
                    EventLogger.trackError("OrderDetailsActivity", billingResult.debugMessage)
                    connectBillingWithRetry()
                }
            }
        })
    }

    /**
     * Reissues startConnection while no more than three attempts are counted and none has
     * succeeded. Attempts are counted in the setup callback or when startConnection throws. The
     * third failed setup shows the error for its response code, and leaving the loop without
     * success shows the service-disconnected message.
     */
    fun connectBillingWithRetry() {
        var connectionAttempts = 1
        var success = false

        do {
            try {
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        connectionAttempts++
                        if (billingResult.responseCode ==
                            BillingClient.BillingResponseCode.OK) {
                            success = true
                            queryInAppProduct("${itemId}_$productId")
                        } else if (connectionAttempts == 3) {
                            showBillingError(billingResult.responseCode)
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        connectBillingWithRetry()
                    }
                })
            } catch (e: Exception) {
                e.message?.let { EventLogger.trackError("OrderDetailsActivity", it) }
                connectionAttempts++
            }
        } while (connectionAttempts <= 3 && !success)

        if (!success) {
            showBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }
    }

    /**
     * Only unacknowledged purchases are acknowledged, and after an OK the server final check
     * confirms the order. An already acknowledged purchase leads to no further step here.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(
                        purchase.purchaseToken
                    ).build()

            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    runFinalCheck()
                } else
                    showBillingError(billingResult.responseCode)
            }
        }
    }

    private fun queryInAppProduct(productID: String) {
        val productList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder().setProductId(productID)
                .setProductType(BillingClient.ProductType.INAPP).build()
        )
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        // No matching store product means the server gateway route: the pre-transaction runs with
        // billingReady still false. A match opens the billing summary sheet, which reports the
        // choice back through onPaymentMethodSelected.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { _, prodDetailsList ->
            if (prodDetailsList.isEmpty()) {
                runOnUiThread {
                    ProgressDialogHelper.showProgress(this@OrderDetailsActivity)
                }
                PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)       //initiate backend call

            } else {
                productDetails = prodDetailsList[0]
                // Micros are divided as a Long, so the fraction is dropped before the conversion.
                // For example, 499990000 micros gives 499.0.
                val price =
                    (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString()
                        .toDouble()
                val billingSummarySheet = BillingSummarySheet.newInstance(
                    computeTotalWithCharges(), price, paymentGateway!!,
                    currencySymbol, sessionUtility.getCreditsAlias(), this@OrderDetailsActivity
                )
                billingSummarySheet.show(supportFragmentManager, "payment_option_fragment")
            }
        }
    }

    /**
     * Needs productDetails from queryInAppProduct. The store result arrives later in
     * purchasesUpdatedListener.
     */
    private fun launchBillingFlow(productDetails: ProductDetails?) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails!!)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    /**
     * Payable amount before handling fees. Recurring checkout starts from subTotal, drops to zero
     * on a free trial and adds any setup fee. One-time checkout subtracts the promo discount while
     * a code is set and the wallet credit value while the box is checked, so 1000 minus 100 minus
     * 50 gives 850.
     */
    private fun computePayableAmount(): Double {
        var sub = subTotal
        if (useNewCheckout) {
            if (shoppingCartOrderEntity.isFreeTrial) sub = 0.0
            val setupFee = shoppingCartOrderEntity.setupFee
            if (!setupFee.isNullOrEmpty()) sub += setupFee.toDouble()
        } else {
            if ((promoCode?.length ?: 0) > 0) sub -= promoDiscount ?: 0.0
            if (binding.checkboxWallet.isChecked) sub -= wallet?.creditsValue ?: 0.0
        }
        return sub
    }

    /**
     * Percent of the base. For example, 850 at 2 percent gives 17.
     */
    private fun computePgCharges(base: Double): Double = base * (pgChargesPercent / 100)

    /**
     * Also caches the fee in pgCharges. For example, a base of 850 at 2 percent returns 867.
     */
    private fun computeTotalWithCharges(): Double {
        val base = computePayableAmount()
        if (pgChargesEnabled && pgChargesPercent > 0.0) {
            val c = computePgCharges(base)
            pgCharges = c
            return base + c
        }
        return base
    }

    private fun refreshPriceSummary() {
        updatePriceSummary(computePayableAmount())
    }

    /**
     * Shows the you-pay total as the given base plus handling fees when they apply, and updates
     * the fee row and pgCharges along the way.
     */
    private fun updatePriceSummary(base: Double) {
        var sub = base
        binding.txtHandlingFeesLabel.text = getApp().getSpString(
            R.string.internet_handling_fees,
            "internet_handling_fees"
        )
        if (pgChargesEnabled && pgChargesPercent > 0.0) {
            val charges = computePgCharges(base)
            pgCharges = charges
            sub += charges
            binding.txtHandlingFees.text = currencySymbol + CommonUtils.format(AppUtils.round2(charges))
            binding.layoutHandlingFees.visibility = View.VISIBLE
        } else {
            binding.layoutHandlingFees.visibility = View.GONE
        }
        binding.txtYouPay.text = currencySymbol + CommonUtils.format(AppUtils.round2(sub))
    }

    /**
     * The setup fee is shown as the raw entity string after the symbol, while the subscription
     * price is formatted.
     */
    private fun updateTrialAndSetupFee() {
        if (shoppingCartOrderEntity.isFreeTrial) {
            binding.txtTrialDays.text = shoppingCartOrderEntity.trialDays.toString()
            binding.layoutTrial.visibility = View.VISIBLE
        } else binding.layoutTrial.visibility = View.GONE

        binding.txtSetupFee.text = currencySymbol + shoppingCartOrderEntity.setupFee
        binding.txtSubscriptionPrice.text = currencySymbol + CommonUtils.format(subTotal)
    }

    private fun showCheckoutForm() {
        binding.layoutLoader.progressView.visibility = View.GONE
        binding.layoutContent.visibility = View.VISIBLE
    }

    /**
     * Swaps the summary for the billing form. The bottom price takes the you-pay total, proceed
     * becomes buy now and starts disabled, and a new form fragment replaces any earlier one.
     */
    private fun showBillingDetails() {
        showCheckoutForm()
        binding.txtBottomPrice.text = binding.txtYouPay.text
        binding.layoutPriceWithoutTax.visibility = View.GONE
        binding.btnProceed.text = getApp().getSpString(R.string.buy_now, "buy_now")
        setProceedEnabled(false)
        binding.layoutOrderSummary.visibility = View.GONE
        binding.layoutBillingDetails.visibility = View.VISIBLE
        billingDetailsFragment = OrderBillingDetailsFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_billing_details, billingDetailsFragment!!)
            .commit()
    }

    /**
     * Reverses showBillingDetails. It restores the bottom price from priceWithoutTax or subTotal
     * and enables proceed again.
     */
    private fun showProceedState() {
        if (priceWithoutTax != null) {
            binding.txtBottomPrice.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(priceWithoutTax!!))
            binding.layoutPriceWithoutTax.visibility = View.VISIBLE
        } else {
            binding.txtBottomPrice.text =
                currencySymbol + CommonUtils.format(AppUtils.round2(subTotal))
            binding.layoutPriceWithoutTax.visibility = View.GONE
        }
        binding.btnProceed.text = getApp().getSpString(R.string.proceed, "proceed")
        setProceedEnabled(true)
        binding.layoutBillingDetails.visibility = View.GONE
        binding.layoutOrderSummary.visibility = View.VISIBLE
    }

    /**
     * Maps each billing response code to a translated message, logs it and shows it as a long
     * toast. Codes not listed get the unknown-error text.
     */
    private fun showBillingError(responseCode : Int) {
        val message =
            when (responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    getApp().getSpString(R.string.user_cancelled, "user_cancelled")
                }

                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    getApp().getSpString(R.string.service_timeout, "service_timeout")
                }

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    getApp().getSpString(R.string.feature_not_supported, "feature_not_supported")
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    getApp().getSpString(R.string.service_disconnected, "service_disconnected")
                }

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    getApp().getSpString(R.string.service_unavailable, "service_unavailable")
                }

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    getApp().getSpString(R.string.billing_unavailable, "billing_unavailable")
                }

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    getApp().getSpString(R.string.item_unavailable, "item_unavailable")
                }

                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    getApp().getSpString(R.string.developer_error, "developer_error")
                }

                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    getApp().getSpString(R.string.item_already_owned, "item_already_owned")
                }

                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    getApp().getSpString(R.string.item_not_owned, "item_not_owned")
                }

                else -> {
                    getApp().getSpString(R.string.unknown_error, "unknown_error")
                }
            }
        EventLogger.trackError("OrderDetailsActivity" ,message)
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    private fun runFinalCheck() {
        FinalCheckTask().execute()
    }

    /**
     * The server gateway route is used for live sessions, memberships, logged-out users, or when
     * the in-app products option is off. Otherwise Play Billing is set up and the store product is
     * looked up.
     */
    fun startPaymentFlow() {
        if (liveSession || !membershipId.isNullOrEmpty() || !sessionUtility.isLoggedIn()
            || !sessionUtility.getAndroidOption("inAppProductsAvailable", false)
        ) {
            ProgressDialogHelper.showProgress(this)
            PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            initBillingClient()
        }
    }

    /**
     * Builds analyticsBundle first, because later screens read it even when logging is skipped.
     */
    private fun trackBeginCheckout() {
        analyticsBundle = Bundle()
        analyticsBundle!!.putString("currency", currencyCode)
        analyticsBundle!!.putInt("quantity", 1)
        analyticsBundle!!.putString("item_id", shoppingCartOrderEntity.itemId)
        analyticsBundle!!.putString("item_name", shoppingCartOrderEntity.itemName)
        analyticsBundle!!.putString("item_category", shoppingCartOrderEntity.category)
        analyticsBundle!!.putDouble("price", subTotal)

        // The items array receives the entry only when itemType is set. The discount is the MRP
        // minus subTotal.
        val items = JSONArray()
        var obj: JSONObject? = null
        try {
            obj = JSONObject()
            obj.put("courseId", shoppingCartOrderEntity.itemId)
            obj.put("courseName", shoppingCartOrderEntity.itemName)
            obj.put("value", shoppingCartOrderEntity.subTotal)
            obj.put(
                "discount",
                AppUtils.subtractDecimal(
                    shoppingCartOrderEntity.mrp,
                    shoppingCartOrderEntity.subTotal
                )
            )
            if (null != shoppingCartOrderEntity.itemType) {
                obj.put(
                    "type",
                    if (shoppingCartOrderEntity.itemType.contains("package")) "package" else "course"
                )
                items.put(obj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val bundle = Bundle()
        bundle.putString("currency", currencyCode)
        bundle.putParcelableArray("items", arrayOf(analyticsBundle!!))
        bundle.putDouble("value", subTotal)

        // Skip analytics for live session
        if (itemType.equals("livesession")) return

        // The same bundle is logged under two event names, and then sent to Segment when analytics
        // is enabled.
        AnalyticsHelper.logEvent(this, bundle, "begin_checkout")
        AnalyticsHelper.logEvent(this, bundle, "add_payment_info")
        if (getApp().isAnalyticsEnabled()) {
            Analytics.with(this)
                .track(
                    "begin_checkout", Properties().putValue("items", obj.toString())
                        .putValue("utmSource", "")
                )
            Analytics.with(this)
                .track(
                    "purchase_initiated", Properties().putValue("items", items)
                        .putValue("paymentMethod", "Payment Gateway")
                )
        }
    }

    /**
     * When disabled, proceed is also tinted with the lighter primary colour.
     */
    fun setProceedEnabled(enabled: Boolean) {
        binding.btnProceed.isEnabled = enabled
        binding.btnProceed.backgroundTintList =
            ContextCompat.getColorStateList(
                this,
                if (enabled) us.zoom.videomeetings.R.color.colorPrimary else R.color.colorPrimary80
            )
    }

    /**
     * The sheet's choice decides whether the pre-transaction is recorded as a Play purchase or as
     * the configured gateway.
     */
    override fun onPaymentMethodSelected(isBillingEnabled: Boolean) {
        billingReady = isBillingEnabled
        PreTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Stripe with a positive total pays at once. Razorpay, Cashfree, Inicis, zero-total Stripe and
     * the non-KYC wallet need complete buyer details. If anything is missing or the user is logged
     * out, the billing form opens, or, when it is already open, it is validated and the fragment
     * submits it. Any other gateway closes the screen with a toast.
     */
    private fun proceedCheckout() {
        if (paymentGateway.equals("stripe", true) && computeTotalWithCharges() > 0.0)
            startPaymentFlow()
        else if (
            paymentGateway.equals("razorpay", true)
            || paymentGateway.equals("cashfree", true)
            || paymentGateway.equals("stripe", true) && computeTotalWithCharges() == 0.0
            || paymentGateway.equals("inicis", true)
            || nonKycWallet
        ) {
            if ((!sessionUtility.isLoggedIn() || (userName.isEmpty() || userEmail.isEmpty() || userPhone.isEmpty() || gstState.orEmpty().isEmpty())))
                if (binding.layoutBillingDetails.visibility == View.VISIBLE) {
                    if (billingDetailsFragment?.validateInputs() == true) {
                        ProgressDialogHelper.showProgress(this)
                        billingDetailsFragment?.proceedToCheckout()
                    }
                } else
                    showBillingDetails()
            else startPaymentFlow()
        } else {
            CommonUtils.showToast(getApp().getSpString(R.string.pgmissing, "pgmissing"))
            finish()
        }
    }

    private fun showWalletLoginPrompt() {
        binding.txtWalletLoginPrompt.visibility = View.VISIBLE
        val message = getString(R.string.have_wallet_coins_login_to_apply)
        val spannableString = SpannableString(message)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AnalyticsTracker.trackWalletLoginClick()
                val intent = Intent(this@OrderDetailsActivity, LoginActivity::class.java)
                intent.putExtra("GO_TO_TAB", "ORDER_DETAILS")
                val extras = this@OrderDetailsActivity.intent.extras
                intent.putExtras(extras!!)
                this@OrderDetailsActivity.startActivity(intent)
            }
        }

        // The click, colour and underline spans share one fixed character range of the message, so
        // the link lines up only while the string keeps its wording at that range.
        spannableString.setSpan(clickableSpan, 19, 24, 0)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    us.zoom.videomeetings.R.color.colorPrimary
                )
            ), 19, 24, 0
        )
        spannableString.setSpan(UnderlineSpan(), 19, 24, 0)

        // LinkMovementMethod lets the ClickableSpan receive taps; without it the text would not
        // react.
        binding.txtWalletLoginPrompt.movementMethod = LinkMovementMethod.getInstance()
        binding.txtWalletLoginPrompt.setText(spannableString, TextView.BufferType.SPANNABLE)
        binding.txtWalletLoginPrompt.isSelected = true
    }

    /**
     * An existing enrollment shows the already-enrolled sheet and stops the flow. A failed or
     * negative check clears the pending flag and resumes startCheckout.
     */
    private fun handleEnrollmentStatus() {
        if (enrollment?.isEnrolled == true) {
            showCheckoutForm()
            AlreadyEnrolledFragment.newInstance(
                enrollment!!.validTill,
                enrollment!!.timeRemaining
            )
                .show(supportFragmentManager, "tag_sheet_transaction_fragment")
        } else {
            billingCheckPending = false
            startCheckout()
        }
    }

    /**
     * Skips the summary and pays at once only when there are no handling fees, the user is logged
     * in, did not just come from login, has no promo on offer and has no applicable credits. In
     * any other case the progress dialog is dropped and the form is shown.
     */
    private fun checkWalletAndProceed() {
        if (!(pgChargesEnabled && pgChargesPercent > 0.0)) {
            val isLogin = intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false)
            if (!isLogin && sessionUtility.isLoggedIn() &&
                promoCodeModel?.minOnePromoPresent != true
            ) {
                if (wallet == null || (wallet?.creditsApplicable ?: 0.0) == 0.0) {
                    proceedCheckout()
                    return
                }
            }
        }
        ProgressDialogHelper.dismiss()
        showCheckoutForm()
    }

    /**
     * Applying shows the code and its discount, but only for a non-empty code. Removing clears
     * promoCode and appliedPromo, restores the apply link and zeroes wallet values for wallet
     * users. Both paths reprice.
     */
    private fun updatePromoUi(applied: Boolean, applied1: AppliedPromoCode?) {
        if (applied) {
            if (applied1 != null && !applied1.code.isNullOrEmpty()) {
                binding.layoutAppliedPromo.visibility = View.VISIBLE
                binding.txtPromoDiscount.visibility = View.VISIBLE
                binding.txtApplyCode.visibility = View.GONE
                binding.txtPromoCodeLabel.visibility = View.GONE
                binding.txtAppliedPromoCode.text = applied1.code
                binding.txtPromoDiscount.text = "-$currencySymbol" +
                        CommonUtils.format(
                            applied1.discount
                        )
            }
        } else {
            promoCode = ""
            appliedPromo = null
            binding.layoutAppliedPromo.visibility = View.GONE
            binding.txtPromoDiscount.visibility = View.GONE
            binding.txtApplyCode.visibility = View.VISIBLE
            binding.txtPromoCodeLabel.visibility = View.VISIBLE
            if (promoEligible) {
                if (wallet != null && sessionUtility.isLoggedIn()) resetWalletValues()
            }
        }
        refreshPriceSummary()
    }

    /**
     * Zeroes the wallet in place rather than dropping it, so checks for a null wallet still pass
     * while its amounts no longer reduce the price.
     */
    private fun resetWalletValues() {
        wallet?.walletBalance = 0.0
        wallet?.creditsValue = 0.0
        wallet?.monetaryValue = 0.0
        wallet?.creditsApplicable = 0.0
    }

    /**
     * Passes the best-coupon model and subTotal to a new sheet each time. PromoRedeemTask later
     * dismisses it or marks the code invalid.
     */
    private fun showPaymentOptionSheet() {
        paymentOptionsSheet = PromoCodeSheet.newInstance(promoCodeModel, subTotal)
        paymentOptionsSheet?.show(supportFragmentManager, "tag_sheet_transaction_fragment")
    }

    /**
     * Builds the success screen. The pre-transaction's new-user credentials are forwarded only
     * when the amount string is 0.0, which is what Double.toString gives for a zero total.
     */
    private fun openPostPayment(totalPayable: String) {
        val sub = getApp().getFormattedLocalizedString(
            R.string.payment_success_msg,
            "payment_success_msg",
            currencySymbol, totalPayable
        )
        val postPaymentIntent = Intent(this, CheckoutV2PostPaymentActivity::class.java)
        postPaymentIntent.putExtra("ORDER_ID", orderId)
        postPaymentIntent.putExtra("RESPONSE", "success")
        postPaymentIntent.putExtra("MESSAGE", sub)
        postPaymentIntent.putExtra("TOTAL_PAYABLE_AMOUNT", totalPayable.toDouble())
        postPaymentIntent.putExtra("SUB_TOTAL", "$currencySymbol$totalPayable")
        if (totalPayable == "0.0") {
            postPaymentIntent.putExtra("IS_NEW_USER_SIGNUP", newUserSignup)
            postPaymentIntent.putExtra("userID", userId)
            postPaymentIntent.putExtra("password", password)
        }

        postPaymentIntent.putExtra("EMAIL_ID", userEmail)
        postPaymentIntent.putExtra("NAME", userName)
        postPaymentIntent.putExtra("PHONE_NUMBER", userPhone)
        postPaymentIntent.putExtra("PAYMENT_GATEWAY", "google-play")
        postPaymentIntent.putExtra("ITEM_COUNT", 1)
        postPaymentIntent.putExtra("ITEM_IDS", itemId)

        // Overwrites the bundle price with the amount actually paid.
        analyticsBundle!!.putDouble("price", totalPayable.toDouble())
        postPaymentIntent.putExtra("ITEMS", analyticsBundle)
        startActivity(postPaymentIntent)
    }

    /**
     * Picks the gateway activity by name, mostly ignoring case. An unknown name shows an alert and
     * returns, leaving the screen open. A null or empty name skips launching and just finishes.
     */
    private fun startPaymentGateway(productInfo: String?) {
        var intent: Intent? = null
        if (!(paymentGateway.isNullOrEmpty())) {
            if (paymentGateway == "payumoney" || paymentGateway.equals("payubiz", true)) intent =
                Intent(this, PayuActivity::class.java)
            else if (paymentGateway.equals("payuza", true)) intent =
                Intent(this, PayuZaActivity::class.java)
            else if (paymentGateway.equals("razorpay", true)) intent =
                Intent(this, RazorPayActivity::class.java)
            else if (paymentGateway.equals("cashfree", true) || nonKycWallet) intent =
                Intent(this, CashfreeActivity::class.java).also {
                    it.putExtra("payment_link", paymentLink)
                }
            else if (paymentGateway.equals("inicis", true) || nonKycWallet) intent =
                Intent(this, InicisPgActivity::class.java).also {
                    it.putExtra("payment_link", paymentLink)
                }
            else if (paymentGateway.equals("paytm", true)) intent =
                Intent(this, PaytmActivity::class.java)
            else if (paymentGateway.equals("instamojo", true)) intent =
                Intent(this, InstamojoPayActivity::class.java)
            else if (paymentGateway.equals("paypal", true)) intent =
                Intent(this, PayPalActivity::class.java)
            else if (paymentGateway.equals("traknpay", true)) intent =
                Intent(this, TrackAndPayActivity::class.java)
            else if (paymentGateway.equals("paystack", true)) intent =
                Intent(this, PayStackActivity::class.java)
            else if (paymentGateway.equals("stripe", true)) intent =
                Intent(this, StripeActivity::class.java)
            else if (paymentGateway.equals("xendit", true)) intent =
                Intent(this, XenditActivity::class.java)
            else if (paymentGateway.equals("shurjopay", true)) intent =
                Intent(this, ShurjoPayActivity::class.java)
            else if (paymentGateway.equals("esewa", true)) intent =
                Intent(this, EsevaActivity::class.java)
            else if (paymentGateway.equals("fedapay", true)) intent =
                Intent(this, FedaPayActivity::class.java)
            else if (paymentGateway.equals("SslCommerz", true)) intent =
                Intent(this, SslCommerzActivity::class.java)
            else if (paymentGateway.equals("ccavenue", true) ||
                paymentGateway.equals("ccavenueuae", true)
            ) {
                // CcAvenue also receives the country code when one is known.
                intent = Intent(this, CcAvenueActivity::class.java)
                if (countryCode != null) {
                    intent.putExtra("COUNTRY_CODE", countryCode)
                }
            } else {
                val errorMsg = getApp().getSpString(R.string.error, "error")
                AppUtils.showAlertDialog(
                    this, errorMsg, getApp().getSpString(
                        R.string.payment_gateway_support_alert,
                        "payment_gateway_support_alert"
                    )
                )
                return
            }
        }
        if (intent != null) {
            // Logged-out buyers get an empty name in the gateway extras.
            if (sessionUtility.isLoggedIn()) {
                intent.putExtra("EMAIL_ID", userEmail)
                intent.putExtra("NAME", userName)
            } else {
                intent.putExtra("EMAIL_ID", userEmail)
                intent.putExtra("NAME", "")
            }
            intent.putExtra("PHONE_NUMBER", userPhone)

            if (!gstState.isNullOrEmpty()) {
                intent.putExtra("STATE", gstState)
            }

            // The promo extras are null when no code was redeemed.
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("PROMO_DISCOUNT", appliedPromo?.discount)
            intent.putExtra("PROMO_CODE", appliedPromo?.code)
            intent.putExtra("PROMO_CODE_ID", appliedPromo?.id)
            // This amount excludes handling fees, which travel separately as PG_CHARGES.
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", computePayableAmount())
            intent.putExtra("PRODUCT_INFO", productInfo)
            intent.putExtra("IS_SINGLE_CLICK_CHECKOUT", true)
            intent.putExtra("ITEM_COUNT", 1)
            intent.putExtra("ITEMS", analyticsBundle)
            intent.putExtra("ITEM_ID", itemId)
            intent.putExtra(StoreKeys.INSTANCE.subscriptionDetailsKey, subscription)
            intent.putExtra("currency_code", currencyCode)
            intent.putExtra("CURRENCY_SYMBOL", currencySymbol)
            intent.putExtra(StoreKeys.INSTANCE.membershipIdKey, membershipId)
            intent.putExtra(StoreKeys.INSTANCE.courseIdKey, itemId)
            intent.putExtra(
                StoreKeys.INSTANCE.packageIdKey,
                if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null
            )
            intent.putExtra(StoreKeys.INSTANCE.itemPurchasedTypeKey, shoppingCartOrderEntity.courseType)
            intent.putExtra(StoreKeys.INSTANCE.finalPriceKey, computePayableAmount())
            intent.putExtra(
                StoreKeys.INSTANCE.amountSavedKey,
                shoppingCartOrderEntity.subTotal.toDouble() - computePayableAmount()
            )
            intent.putExtra(
                StoreKeys.INSTANCE.walletCoinsAppliedKey,
                binding.layoutWallet.visibility == View.VISIBLE && binding.checkboxWallet.isChecked
            )
            intent.putExtra(StoreKeys.INSTANCE.promoCodeAppliedKey, !promoCode.isNullOrEmpty())
            intent.putExtra(
                StoreKeys.INSTANCE.planTypeKey,
                if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp"
            )

            // ALLOW_SUB is sent only for recurring checkout outside the mem_v1 flow.
            val isMemV1 = getIntent().getBooleanExtra("mem_v1", false)

            if (shoppingCartOrderEntity.isRecurringCheckoutV2 && !isMemV1) {
                intent.putExtra("ALLOW_SUB", true)
            }

            intent.putExtra("is_live_session", liveSession)
            if (liveSession) {
                intent.putExtra("payment_gateway_key", getIntent().getStringExtra("payment_gateway_key"))
            }

            if (pgChargesEnabled && pgCharges > 0.0) {
                intent.putExtra("PG_CHARGES", pgCharges)
            }
            startActivity(intent)
        }
        // The screen closes after handing off, so this order is not left on the back stack.
        finish()
    }

    /**
     * Redeems promoCode against the item JSON and subTotal. Success needs HTTP 200 and a valid
     * flag in the parsed reply. appliedPromo is written on the background thread and read in
     * onPostExecute.
     */
    private inner class PromoRedeemTask :
        AsyncTask<Void, Void, String>() {
        private var response: ApiResponse? = ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)
        override fun doInBackground(vararg voids: Void): String {
            val organizeActivitiesData = JSONArray()
            val params: MutableMap<String, String> = HashMap()
            try {
                organizeActivitiesData.put(JSONObject(shoppingCartOrderEntity.itemJsonObject))

                params["itemsData"] = organizeActivitiesData.toString()
                params["amount"] = subTotal.toString()
                params["currencyCode"] = currencyCode!!
                response = ApiClient.post(
                    "new/checkout/promocodes/$promoCode/redeem",
                    params
                )
                val gson = Gson()
                appliedPromo = gson.fromJson(
                    response?.getResponse().toString(),
                    AppliedPromoCode::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return if (response!!.getStatusCode() == 200 && appliedPromo?.valid == true) "true" else "false"
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            ProgressDialogHelper.dismiss()
            // A valid code closes the sheet and applies the discount. It shows the applied dialog
            // the first time the best code is used, and then runs the wallet step again so credits
            // match the new payable.
            if (s == "true") {
                paymentOptionsSheet?.dismiss()
                promoDiscount = appliedPromo?.discount
                updatePromoUi(true, appliedPromo)
                if (promoCode.equals(promoCodeModel?.bestPromoCode) && !bestPromoSheetShown) {
                    bestPromoSheetShown = true
                    val fragment = PromoAppliedDialog.newInstance(appliedPromo!!)
                    fragment?.show(supportFragmentManager, "tag_sheet_transaction_fragment")
                }
                AnalyticsTracker.trackPromoApplied(
                    if (promoCodeModel?.bestPromoCode.equals(promoCode)) "exampleco" else "learner",
                    itemId,
                    shoppingCartOrderEntity.courseType.equals("package"),
                    if (shoppingCartOrderEntity.courseType.equals("package")) itemId else null,
                    shoppingCartOrderEntity.category,
                    shoppingCartOrderEntity.subTotal.toDouble(),
                    shoppingCartOrderEntity.subTotal.toDouble() - computePayableAmount(),
                    computePayableAmount(),
                    if (shoppingCartOrderEntity.isRecurringCheckoutV2) "recurring" else "otp",
                    currencyCode,
                    binding.layoutWallet.visibility == View.VISIBLE && binding.checkboxWallet.isChecked
                )

                showLoader()
            } else if (paymentOptionsSheet != null) {
                // An invalid code is only flagged in the sheet, and only while the sheet is
                // visible.
                if (paymentOptionsSheet!!.isMenuVisible) {
                    paymentOptionsSheet?.showInvalidState()
                }
            }
        }
    }

    /**
     * Records the order on the server before any payment. doInBackground builds and posts the
     * transaction JSON, and onPostExecute routes to Play Billing, the zero-amount success screen
     * or a gateway.
     */
    private inner class PreTransactionTask : AsyncTask<Void, Void, String>() {
        private var productInfo: String? = null
        private var response: ApiResponse? = ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)

        override fun doInBackground(vararg voids: Void?): String {
            var flag = "false"
            val jsonObject = JSONObject()
            val params: MutableMap<String, String> = HashMap()
            val courses = JSONArray()
            try {
                // No item JSON ends the task with false, which shows the error toast and closes
                // the screen.
                if (itemJsonObject == null || itemJsonObject?.isEmpty() == true)
                    return flag

                var isPackage = false
                if (itemType?.contains("package") == true)
                    isPackage = true

                // Packages need their course list from the server, which is embedded under courses
                // in a copy of the item JSON; part-payment orders also carry the direct-payment
                // flag. A non-200 status or either known session error reply ends the task with
                // false.
                if (isPackage) {
                    if (sessionUtility.isPackageSupported()) {
                        response = ApiClient.get(
                            "/packages/$itemId/courses",
                            params
                        )
                        if (response!!.getStatusCode() != 200) {
                            return flag
                        } else if (response!!.getResponse() == "Session time out") {
                            return flag
                        } else if (response!!.getResponse() == "Auth token do not match") {
                            return flag
                        } else {
                            val data =
                                JSONObject(response!!.getResponse()).getJSONArray("data")
                            val temp = JSONObject(itemJsonObject)
                            temp.put("courses", data)
                            if (shoppingCartOrderEntity.isActionPartPayment)
                                temp.put("instalmentDirectPaymentFlow", true)
                            courses.put(temp)
                        }
                    }
                } else {
                    val itemJSON = JSONObject(itemJsonObject)
                    courses.put(itemJSON)
                }

                productInfo = buildProductInfo(courses)

                jsonObject.put("userEmail", userEmail)
                jsonObject.put("userPhone", userPhone)
                jsonObject.put("userName", userName)
                jsonObject.put("userId", getApp().getUserId())
                jsonObject.put("checkoutV2", true)
                jsonObject.put("ORDERID", orderId)
                jsonObject.accumulate("items", courses)
                jsonObject.put("PAYMENTMODE", "NA")
                jsonObject.put("TXNID", "NA")
                jsonObject.put("RESPCODE", "123456")
                jsonObject.put("RESPMSG", "Initiated Payment")
                jsonObject.put("CHANNELID", "WAP")
                jsonObject.put(
                    "TXNDATE",
                    SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(Date())
                )
                jsonObject.put("orgId", getApp().getOrgId())
                jsonObject.put("isOrderProcessed", false)

                // Play orders record the store price and the google-play gateway. Other orders
                // record the payable and the promo details, plus wallet details while the box is
                // checked.
                if (billingReady) {
                    val price =
                        (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString()
                            .toDouble()
                    jsonObject.put("paymentGateway", "google-play")
                    jsonObject.put("pg", "google-play")
                    jsonObject.put("TXNAMOUNT", price)
                } else {
                    jsonObject.put("paymentGateway", paymentGateway)
                    jsonObject.put("pg", paymentGateway)
                    jsonObject.put("TXNAMOUNT", computePayableAmount())
                    if (appliedPromo != null && (promoCode?.length ?: 0) > 0) {
                        jsonObject.put("promocode", promoCode)
                        jsonObject.put("promocodeId", appliedPromo?.id)
                        jsonObject.put("promoDiscount", appliedPromo?.discount)
                        jsonObject.put(
                            "totalWOPromo",
                            if (subTotal > 0.0) subTotal.toString() else "0.0"
                        )
                    }
                    if (binding.checkboxWallet.isChecked && wallet != null) {
                        jsonObject.put("creditsUsed", wallet?.creditsApplicable)
                        jsonObject.put("creditsValue", wallet?.creditsValue)
                    }
                }
                if (countryCode != null) jsonObject.put(
                    "countryCode",
                    countryCode
                )
                if (currencyCode != null) jsonObject.put(
                    "currencyCode",
                    currencyCode
                )
                // Lifelong affiliate codes are always sent. Others expire a number of days after
                // the saved timestamp, counted in whole hours; for example, days 7 allows 168
                // hours, and days defaults to 1. An expired code is cleared instead of sent.
                val affiliateCode = sessionUtility.getAffiliateJson()
                if (affiliateCode.isNotEmpty()) {
                    val jsonObjectAffCode = JSONObject(affiliateCode)
                    if (jsonObjectAffCode.has("type") && jsonObjectAffCode.getString("type")
                            .equals("lifelong", true)
                    ) {
                        jsonObject.put(
                            "affiliateCode",
                            jsonObjectAffCode.getString("affCode")
                        )
                    } else {
                        val days = jsonObjectAffCode.optInt("days", 1)
                        val currentTimestamp = System.currentTimeMillis()
                        val expiryTimestamp = jsonObjectAffCode.getLong("timeStamp")
                        val timeElapsed = currentTimestamp - expiryTimestamp
                        val hoursElapsed = timeElapsed / (1000 * 60 * 60)
                        if (hoursElapsed >= 24 * days)
                        // saved affiliate code has expired after the given days, remove it
                            sessionUtility.clearAffiliateJson()
                        else
                            jsonObject.put(
                                "affiliateCode",
                                jsonObjectAffCode.getString("affCode")
                            )
                    }
                }
                //set utm values
                val utmValues = sessionUtility.getUtmParams()
                // UTM fields are copied only when present. utmContent is added whenever UTM params
                // exist and names the kind of purchase.
                if (utmValues.isNotEmpty()) {
                    val jsonObjectAffCode = JSONObject(utmValues)
                    if (jsonObjectAffCode.has("utm_source")) {
                        jsonObject.put("utmSource", jsonObjectAffCode.getString("utm_source"))
                    }
                    if (jsonObjectAffCode.has("utm_medium")) {
                        jsonObject.put("utmMedium", jsonObjectAffCode.getString("utm_medium"))
                    }
                    if (jsonObjectAffCode.has("utm_campaign")) {
                        jsonObject.put(
                            "utmCampaign", jsonObjectAffCode.getString("utm_campaign")
                        )
                    }

                    jsonObject.put(
                        "utmContent", when {
                            liveSession -> "livesession"
                            membershipId.isNullOrEmpty().not() -> "membership"
                            else -> "course"
                        }
                    )

                }
                if (gstState.isNullOrEmpty().not()) {
                    jsonObject.put("placeOfSupply", gstState)
                }

            } catch (e: Exception) {
                // A build error is only logged, and the partly built JSON is still posted below.
                e.printStackTrace()
            }

            // The response is reset so the status check below reflects only this post.
            response = ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)
            params.clear()
            params["transaction"] = jsonObject.toString()
            params["pg"] = paymentGateway.toString()
            // Memberships send allowSub together with the plan period, and recurring checkout
            // sends allowSub as well.
            if (shoppingCartOrderEntity.isRecurringCheckoutV2)
                params["allowSub"] = "true"
            params["orderId"] = orderId.toString()
            if (subscription != null) {
                params["type"] = "membership"
                params["plan"] = subscription!!.subscriptionRecurPeriod!!
                params["allowSub"] = "true"
            }
            params["apiVersion"] = "2"
            try {
                // Part payments use the pretransactions endpoint, and all other orders use the
                // precheckout init endpoint.
                response = if (shoppingCartOrderEntity.isActionPartPayment)                    //means part payment
                    ApiClient.post(
                        "/pretransactions",
                        params
                    )
                else
                    ApiClient.post(
                        "new/checkout/precheckout/init",
                        params
                    )
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (response!!.getStatusCode() == 200) {
                val obj = JSONObject(response?.getResponse().toString())

                // The payment link is read only for cashfree and inicis, and these two comparisons
                // respect case. A parse failure leaves paymentLink unchanged.
                if (paymentGateway.equals("cashfree", false)
                    || paymentGateway.equals("inicis", false)
                ) {
                    kotlin.runCatching {
                        if (obj.has("paymentLink"))
                            paymentLink = obj.getString("paymentLink")
                    }
                }
                // Account details created by the server are kept for the zero-amount success
                // screen.
                if (obj.has("userId")) {
                    userId = obj.getString("userId")
                }
                if (obj.has("newUser")) {
                    newUserSignup = obj.getBoolean("newUser")
                }
                if (obj.has("password")) {
                    password = obj.getString("password")
                }
                flag = "true"
            }
            return flag
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            ProgressDialogHelper.dismiss()
            if (s == "true") {
                // On success, a Play order opens the billing flow, a zero total opens the success
                // screen directly, and any other amount launches the gateway. On failure the
                // screen closes with a toast.
                if (billingReady) {
                    launchBillingFlow(productDetails)
                } else {
                    val totalPayable = computePayableAmount().toString()
                    if (totalPayable == "0.0") openPostPayment(totalPayable)
                    else startPaymentGateway(productInfo)
                }
            } else {
                Toast.makeText(this@OrderDetailsActivity, getApp().getSpString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Fetches the credits applicable to the current payable amount and stores the parsed reply in
     * wallet.
     */
    private inner class CreditsTask : AsyncTask<Void, Void, String>() {
        private var response: ApiResponse? =
            ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)

        override fun doInBackground(vararg voids: Void): String {
            val params: MutableMap<String, String> = HashMap()
            try {
                params.clear()
                val items = JSONArray()
                items.put(JSONObject(shoppingCartOrderEntity.itemJsonObject))
                params["items"] = items.toString()
                params["amount"] = computePayableAmount().toString()
                params["currencyCode"] = currencyCode!!
                if (countryCode != null) params["countryCode"] =
                    countryCode!!
                response = ApiClient.get(
                    "transactions/credits/applicable/get",
                    params
                )
                val gson = Gson()
                wallet = gson.fromJson(
                    response?.getResponse().toString(),
                    Wallet::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return (if (response!!.getStatusCode() == 200) "true" else "false")
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            if (s == "true") {
                // When credits apply, the wallet row shows the credit value and an
                // applicable-out-of-balance line, and the flow continues.
                if (wallet != null && (wallet!!.creditsApplicable ?: 0.0) > 0.0) {
                    binding.checkboxWallet.isClickable = true
                    binding.layoutWallet.visibility = View.VISIBLE
                    binding.checkboxWallet.text = sessionUtility.getCreditsAlias()
                    binding.txtWalletDiscount.text =
                        "-" + currencySymbol + CommonUtils.formatString(wallet!!.creditsValue.toString())
                    val htmlText = getApp().getFormattedLocalizedString(
                        R.string.applicable_credit_label,
                        "applicable_credit_label",
                        "<b>" + CommonUtils.format(wallet!!.creditsApplicable) + "</b>",
                        "<b>" + CommonUtils.format(wallet!!.walletBalance) + "</b>"
                    )
                    DisplayUtils.setHtmlText(binding.txtPendingWallet, htmlText)
                    refreshPriceSummary()
                    checkWalletAndProceed()
                    return
                }
                // Users arriving from login with no credits see a disabled, unchecked wallet row.
                // The listener is detached while unchecking so the change does not trigger
                // repricing and analytics, and is then reattached.
                val isLogin = intent.getBooleanExtra("is_login", false)
                if (isLogin) {
                    binding.layoutWallet.visibility = View.VISIBLE
                    binding.checkboxWallet.text = sessionUtility.getCreditsAlias()
                    binding.txtWalletDiscount.visibility = View.GONE
                    refreshPriceSummary()
                    binding.checkboxWallet.setOnCheckedChangeListener(null)
                    binding.checkboxWallet.isChecked = false
                    binding.checkboxWallet.isClickable = false

                    setupWalletListener()

                    DisplayUtils.setHtmlText(
                        binding.txtPendingWallet,
                        "<b>0</b> out of <b>0</b> coins applicable"
                    )
                } else
                    binding.layoutWallet.visibility = View.GONE
            } else {
                binding.layoutWallet.visibility = View.GONE
            }
            refreshPriceSummary()
            checkWalletAndProceed()
        }
    }

    /**
     * The reply maps product ids to coupon models. Only the entry for this productId is kept, so a
     * missing key leaves promoCodeModel as it was.
     */
    private inner class BestCouponTask : AsyncTask<Void, Void, String>() {
        private var response: ApiResponse? =
            ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)

        override fun doInBackground(vararg voids: Void): String {
            val params: MutableMap<String, String> = HashMap()
            try {
                params.clear()
                params["courseId"] = itemId!!
                if (countryCode != null)
                    params["countryCode"] = countryCode!!
                params["currencyCode"] = currencyCode!!
                response = ApiClient.get(
                    "new/checkout/coupon/best/get",
                    params
                )
                val gson = Gson()
                val type =
                    object : TypeToken<Map<String?, PromoCodeModel?>?>() {}.type
                val map: Map<String?, PromoCodeModel?> = gson.fromJson(
                    response?.getResponse().toString(),
                    type
                )

                if (map.containsKey(productId)) {                            //associate property for best coupon response
                    promoCodeModel = map[productId]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return (if (response!!.getStatusCode() == 200) "true" else "false")
        }

        /**
         * With at least one promo on offer, the promo section appears and the best code is applied
         * automatically. Otherwise the flow goes to the wallet step.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            if (s == "true" && promoCodeModel != null && promoCodeModel?.minOnePromoPresent == true) {
                binding.layoutPromoCode.visibility = View.VISIBLE
                updatePromoUi(false, null)
                applyPromoCode(promoCodeModel?.bestPromoCode)
            } else showLoader()
        }
    }

    /**
     * Takes the first item's title, keeps only ASCII letters, digits and spaces, caps it at 90
     * characters and appends " + n" for extra items. For example, three items led by "C++ Basics!"
     * give "C Basics + 2". A blank result becomes the fixed fallback text, without the count.
     */
    private fun buildProductInfo(
        courses: JSONArray
    ): String {
        val sb = StringBuilder()
        val title = courses.getJSONObject(0).getString("title")
        val removedNonAlphnumeric =
            Regex("[^A-Za-z0-9 ]").replace(title, "")
        sb.append(if (removedNonAlphnumeric.length > 90) removedNonAlphnumeric.substring(0, 90) else removedNonAlphnumeric)
        if (sb.toString().trim { it <= ' ' }.isEmpty())
            sb.append("Online Course Payment")
        else if (courses.length() > 1)
            sb.append(" + ").append(courses.length() - 1)
        return sb.toString()
    }

    /**
     * Posts the purchase JSON to the order's final-check endpoint. A 200 opens the success screen
     * with the store price; anything else closes the screen.
     */
    private inner class FinalCheckTask : AsyncTask<Void, Void, String>() {
        private var response: ApiResponse? = ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)

        override fun doInBackground(vararg voids: Void): String {
            val params: MutableMap<String, String> = HashMap()
            try {
                params["apiVersion"] = "2"
                val payload = purchase?.originalJson
                if (payload != null) params["payload"] = payload
                response = ApiClient.post(
                    "google-play/$orderId/checkout/final",
                    params
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return if (response!!.getStatusCode() == 200) "true" else "false"
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            ProgressDialogHelper.dismiss()
            if (result == "true") {
                // The same Long division as before, so the amount string is whole, for example
                // "499".
                val totalPayable =
                    (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString()
                openPostPayment(totalPayable)
            } else {
                Toast.makeText(applicationContext, getApp().getSpString(R.string.payment_not_verified, "payment_not_verified"), Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * The client exists only after initBillingClient, which is why the lateinit check comes before
     * ending a ready connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::billingClient.isInitialized) {
            if (billingClient.isReady) {
                billingClient.endConnection()
            }
        }
    }

    /**
     * Asks the server whether this user already has the course. handleEnrollmentStatus runs
     * whatever the outcome, and a failed or unparsed reply counts as not enrolled.
     */
    private inner class ValidityCheckTask :
        AsyncTask<Void, Void, String>() {
        private var response: ApiResponse? =
            ApiResponse("", AppUtils.DEFAULT_STATUS_CODE)

        override fun doInBackground(vararg voids: Void): String {
            val params: MutableMap<String, String> = HashMap()
            try {
                response = ApiClient.get(
                    "users/" + getApp().getUserId() + "/courses/" + itemId + "/validity",
                    params
                )
                val gson = Gson()
                enrollment = gson.fromJson(
                    response?.getResponse().toString(),
                    AlreadyEnrolled::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return (if (response!!.getStatusCode() == 200) "true" else "false")
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            handleEnrollmentStatus()
        }
    }
}
