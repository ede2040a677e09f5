/*
 * Runs the checkout summary step of BillingDetailsActivity: it shows prices, setup fee or trial
 * days, promo codes, the credits wallet and learner gateway charges, then starts payment. Data
 * starts in onViewCreated, which calls bindPriceSection and updateTotals; carts also run
 * CartDataLoader to fetch applicable promo codes and the wallet, and applyPromoCode re-prices the
 * order through the redeem endpoint. The proceed button either runs PaymentSubmitTask (profile
 * save, then pretransaction, then a gateway activity or the free-success screen) or starts the
 * Play Billing chain: connectBillingClient, queryInAppProductFor, BillingSummarySheet,
 * onPaymentMethodSelected, PaymentSubmitTask, launchBillingFlow, acknowledgePurchase,
 * CheckoutVerifyTask and openPaymentSuccess. All steps share mActivity.price, which credits, promo
 * and reload steps change in place, and pgCharges, which updateTotals recomputes and the gateway
 * and summary steps then read.
 */
package app.assessment

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import app.base.BaseFragment
import app.binding.PaymentDetailsBinding
import app.listener.BillingStateListener
import network.ApiClient
import network.ApiResponse
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.EventLogger
import app.util.PriceFormatter
import app.util.StoreKeys

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.CashfreeActivity
import com.galridex.reader.activity.CcAvenueActivity
import com.galridex.reader.activity.EsevaActivity
import com.galridex.reader.activity.FedaPayActivity
import com.galridex.reader.activity.InicisPgActivity
import com.galridex.reader.activity.InstamojoPayActivity
import com.galridex.reader.activity.PayPalActivity
import com.galridex.reader.activity.PayStackActivity
import com.galridex.reader.activity.PaytmActivity
import com.galridex.reader.activity.PayuActivity
import com.galridex.reader.activity.PayuZaActivity
import com.galridex.reader.activity.PostPaymentActivity
import com.galridex.reader.activity.RazorPayActivity
import com.galridex.reader.activity.ShurjoPayActivity
import com.galridex.reader.activity.SslCommerzActivity
import com.galridex.reader.activity.StripeActivity
import com.galridex.reader.activity.TrackAndPayActivity
import com.galridex.reader.activity.XenditActivity
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.galridex.reader.models.AppliedPromoCode
import com.galridex.reader.models.PromoCodeModel
import com.galridex.reader.models.Wallet
import com.targetbatch.courses.R

import java.io.IOException
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment for payment details, including promo codes, credits wallet, and payment processing.
 */
class PaymentDetailFragment : BaseFragment(), BillingStateListener {

    companion object {
        // Factory method to create fragment instances
        fun newInstance(): PaymentDetailFragment {
            // The arguments bundle stays empty; every value the fragment needs is read from the
            // hosting BillingDetailsActivity once the view exists.
            val fragment = PaymentDetailFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Inflated in onCreateView and read by every method and by all three AsyncTask classes, so it
     * must exist before any of them runs.
     */
    private lateinit var binding: PaymentDetailsBinding
    /**
     * Assigned in onViewCreated by casting the host, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private lateinit var mActivity: BillingDetailsActivity
    /**
     * Filled by CartDataLoader only when the server answers 200, promo codes are supported and the
     * body is non-empty; otherwise it stays null and the promo sheet gets null.
     */
    private var promoCodes: ArrayList<ApplicablePromoCodesItem>? = null
    /**
     * Set by CartDataLoader or by the wallet query inside applyPromoCode; its creditsValue is what
     * the checkbox and loaders subtract from or add back to mActivity.price.
     */
    private var wallet: Wallet? = null
    private var promoSheet: PromoCodeSheet? = null
    /**
     * Set by applyPromoCode and used in the redeem URL; removePromoCode and the end of every
     * PaymentSubmitTask set it to an empty string, so a later submit sends no promo fields.
     */
    private var promoCode: String? = null
    /**
     * Copied from the server's redeem answer only when the code is valid; sent with the
     * transaction and passed to the success and gateway screens.
     */
    private var promoCodeId: String? = null
    /**
     * Last redeem answer parsed by Gson; bindPromoApplied reads its code and discount, and
     * removePromoCode sets it back to null.
     */
    private var appliedPromoCode: AppliedPromoCode? = null
    /**
     * A new value is made on each proceed click, and that same value is used for ORDERID in the
     * transaction, the gateway intent and the google-play checkout/final URL.
     */
    private var orderId: String? = null
    /**
     * Set true only by a valid redeem; PaymentSubmitTask uses it to pick the analytics
     * payment-method label.
     */
    private var promoApplied = false
    /**
     * Starts true so the first CartDataLoader result with credits ticks the checkbox, then is set
     * false so later reloads keep the user's choice.
     */
    private var autoApplyCredits = true

    // Google Play Billing related variables
    private lateinit var purchaseListener: PurchasesUpdatedListener
    /**
     * Created only in connectBillingClient; onDestroy and reconnectBillingClient depend on that
     * having happened (onDestroy checks isInitialized first).
     */
    private lateinit var billingClient: BillingClient
    /**
     * First result of queryInAppProductFor; PaymentSubmitTask, launchBillingFlow and
     * openPaymentSuccess read it with !!, so the Play path needs a successful query first.
     */
    private var productDetails: ProductDetails? = null
    /**
     * First purchase delivered to purchaseListener; CheckoutVerifyTask sends its originalJson to
     * the server as the payload.
     */
    private var purchase: Purchase? = null
    /**
     * itemId and productId together form the Play product id "<itemId>_<productId>"; for example
     * itemId 42 with no pid in the item JSON gives "42_p1".
     */
    private var itemId: String? = null
    private var productId: String? = null
    /**
     * Set by onPaymentMethodSelected; true makes PaymentSubmitTask send the Play price and gateway
     * name and start launchBillingFlow instead of a gateway activity.
     */
    private var googlePlayPayment = false
    /**
     * Last value computed by updateTotals; a JSONException keeps the previous value.
     * getTotalPayable and launchGateway read it after the fact.
     */
    private var pgCharges = 0.0

    /**
     * These four accessors are how the nested tasks and the promo flow read and reset the promo
     * state.
     */
    fun getPromoCode(): String? {
        return promoCode
    }

    fun getPromoCodeId(): String? {
        return promoCodeId
    }

    fun setPromoCode(code: String?) {
        promoCode = code
    }

    fun setPromoCodeId(id: String?) {
        promoCodeId = id
    }

    /**
     * Called when the fragment's view is created.
     * Initializes the UI and listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mActivity must be assigned before bindPriceSection, because every price, currency and
        // flag read below comes from it.
        super.onViewCreated(view, savedInstanceState)
        mActivity = requireActivity() as BillingDetailsActivity
        bindPriceSection()
        setupClickListeners()
        setupCreditsListeners()
    }

    /**
     * Binds the price section of the UI, updating prices for single or multiple books.
     */
    private fun bindPriceSection() {
        // Uses the default locale, so with an English locale "1,299.50" parses to 1299.5, while
        // other locales treat separators differently.
        val formatter = NumberFormat.getInstance()
        // Runs first so the total reflects the activity's starting price; promo and wallet steps
        // call updateTotals again when they change the price.
        updateTotals()

        // A single book shows its own price, setup fee and trial; a cart instead loads promo codes
        // and the wallet in the background.
        if (mActivity.isSingleBook) {
            binding.priceLabelText.setText(mApp.getSpString(R.string.each_subscription,"each_subscription"))
            try {
                // A ParseException here also skips the setup fee block, because both sit inside
                // the same try.
                val priceText = formatter.parse(mActivity.book?.price)!!
                binding.subtotalText.setText("${mActivity.currencySymbol}${AppUtils.round2(priceText.toDouble())}")

                // Handle setup fee
                if (mActivity.book?.setupFee != null) {
                    // The setup fee reuses the discount row with a different label, and the row is
                    // shown only when the fee is above zero.
                    val setupFee = mActivity.book?.setupFee?.let { formatter.parse(it) }!!
                    if (setupFee.toDouble() > 0) {
                        binding.discountLabelText.setText(mApp.getSpString(R.string.set_up_fee_label,"set_up_fee_label"))
                        binding.discountValueText.setText("${mActivity.currencySymbol}${AppUtils.round2(setupFee.toDouble())}")
                        binding.discountLayout.visibility = View.VISIBLE
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Handle free trial
            if (mActivity.book?.isFreeTrial == true) {
                binding.creditsCheckbox.setText(mApp.getSpString(R.string.trial_days,"trial_days"))
                // With trialDays null this writes the literal text "null".
                binding.creditsValueText.setText(mActivity.book?.trialDays?.toString() ?: "null")
                // The checkbox is hidden and the credits row shows only the trial-days text, so no
                // credits can be applied to a trial.
                binding.creditsCheckbox.visibility = View.GONE
                binding.creditsLayout.visibility = View.VISIBLE
            }
            binding.subtotalLayout.visibility = View.VISIBLE
        } else {
            // Only carts reach this, so single-book checkout never fetches promo codes or the
            // wallet here.
            loadPromoAndWallet()
        }
    }

    /**
     * Loads promo code and wallet data asynchronously.
     */
    private fun loadPromoAndWallet() {
        // Runs on the thread pool, so it is not queued behind other tasks started with plain
        // execute(), which share AsyncTask's serial executor.
        CartDataLoader(mActivity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Updates the total amount and PG charges display.
     */
    private fun updateTotals() {
        // Calculate PG charges
        try {
            // calculatePgCharges reads the credits checkbox and the wallet, so this must run again
            // whenever either of them or mActivity.price changes.
            pgCharges = calculatePgCharges()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // With charges and a positive price, the total is price plus charges; for example price
        // 800 and charges 16 show total 816, charges 16, and the subtotal row shows totalAmount.
        if (pgCharges > 0) {
            if (mActivity.price > 0) {
                binding.totalText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.price + pgCharges)}")
                binding.pgChargesText.setText("${mActivity.currencySymbol}${AppUtils.round2(pgCharges)}")
                binding.pgChargesLayout.visibility = View.VISIBLE
                binding.subtotalText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.totalAmount)}")
                binding.subtotalLayout.visibility = View.VISIBLE
            } else {
                binding.totalText.setText("${mActivity.currencySymbol}0")
                binding.pgChargesLayout.visibility = View.GONE
            }
        } else {
            binding.pgChargesLayout.visibility = View.GONE
            // Without charges the total is just the price, never below 0 on screen.
            binding.totalText.setText(if (mActivity.price > 0) "${mActivity.currencySymbol}${AppUtils.round2(mActivity.price)}" else "${mActivity.currencySymbol}0")
        }
    }

    /**
     * Calculates PG charges for the learner based on the wallet and cart items.
     * @return Total PG charges as a double.
     */
    @Throws(JSONException::class)
    private fun calculatePgCharges(): Double {
        // Charges apply only when the activity says the learner pays them; otherwise 0 is returned
        // and updateTotals hides the row.
        if (!mActivity.learnerChargesApplied) return 0.0

        var pgAmount = 0.0
        // Each item's amount is scaled by creditsApplied / totalAmount, spreading discounts and
        // credits over items in proportion to their price.
        var creditsApplied = mActivity.price
        val walletSetting = mSessionUtility.orgConfig.optJSONObject("walletSettings")
        // The "course" limit means credits are taken per item below; any other value, or the
        // "cart" default, means credits are already inside mActivity.price.
        val isCourseLevelCredit = walletSetting.optString("creditsUsageLimit", "cart") == "course"

        if (isCourseLevelCredit) {
            // In course mode the ratio covers only the coupon discount, because each item's own
            // credits are subtracted separately below.
            creditsApplied = mActivity.totalAmount - mActivity.couponDiscount
        }

        if (wallet?.afterCreditCartItems != null) {
            wallet?.afterCreditCartItems?.forEach { item ->
                var itemAmount = (item.price ?: 0.0).toDouble()
                // Example: totalAmount 1000 and price 800 give a factor 0.8, so a 500 item counts
                // as 400, and at 2 percent it adds 8 to the charges.
                itemAmount *= (creditsApplied / mActivity.totalAmount)

                if (isCourseLevelCredit) {
                    // Item credits count only while the checkbox is ticked, and an item never goes
                    // below zero.
                    val walletApplied = if (binding.creditsCheckbox.isChecked && item.creditsValue != null) item.creditsValue!!.toDouble() else 0.0
                    itemAmount -= walletApplied
                    if (itemAmount < 0) itemAmount = 0.0
                }

                // Items without a learner percent add nothing to the charges.
                item.pgChargesLearnerPercent?.let { percent ->
                    pgAmount += itemAmount * (percent / 100)
                }
            }
        } else {
            // Without per-item wallet data, the cart entries' subtotals are used, and each entry's
            // percent comes from its stored JSON.
            mActivity.shoppingCart?.getCartItems()?.forEach { item ->
                var itemAmount = item.subTotal.toDouble()
                itemAmount *= (creditsApplied / mActivity.totalAmount)
                if (itemAmount < 0) itemAmount = 0.0

                // A plain substring check on the raw JSON text gates parsing; a present but
                // non-numeric value falls back to 0.
                if (item.itemJsonObject.contains("pgChargesLearnerPercent")) {
                    pgAmount += itemAmount * (JSONObject(item.itemJsonObject).optDouble("pgChargesLearnerPercent", 0.0) / 100)
                }
            }
        }

        return pgAmount
    }

    /**
     * Sets up click listeners for promo code, credits, and payment actions.
     */
    private fun setupClickListeners() {
        // The promo sheet is how applyPromoCode gets called with the chosen code.
        binding.applyPromoButton.setOnClickListener { showPromoSheet() }
        binding.removePromoButton.setOnClickListener {
            // removePromoCode rebuilds the price without credits, and the reload then subtracts
            // the wallet credits again from that fresh price.
            removePromoCode()
            loadPromoAndWallet()
        }
        // Goes back to the details step in the activity so the user can edit address and contact
        // data.
        binding.editDetailsButton.setOnClickListener { mActivity.showPaymentFragment() }
    }

    /**
     * Sets up listeners for credits application and payment processing.
     */
    private fun setupCreditsListeners() {
        // Fires on every change of the checkbox, including programmatic ones, and moves the
        // wallet's creditsValue in or out of mActivity.price in place.
        binding.creditsCheckbox.setOnCheckedChangeListener { _, isChecked ->
            val total = if (isChecked) {
                // Example: price 800 and credits 100 give 700 when ticked; unticking adds the 100
                // back to 800.
                mActivity.price - (if (wallet?.creditsValue != null) wallet!!.creditsValue!!.toDouble() else 0.0)
            } else {
                mActivity.price + (if (wallet?.creditsValue != null) wallet!!.creditsValue!!.toDouble() else 0.0)
            }
            mActivity.price = total
            // Charges depend on both price and checkbox, so they are recomputed after each toggle.
            updateTotals()
        }

        binding.proceedButton.setOnClickListener {
            // A new order id for each attempt, so a retried checkout never reuses an earlier
            // pretransaction id.
            orderId = AppUtils.generateUniqueId()
            when {
                // The server gateway path is used when in-app billing is off, the in-app products
                // option is false, or the cart holds more than one item; otherwise Play Billing is
                // tried first.
                !mSessionUtility.isInAppBillingEnabled || !mSessionUtility.getAndroidOption("inAppProductsAvailable", false) ||
                        CartDialogFragment.getInstance().getCartItems().size > 1 -> PaymentSubmitTask(mActivity, this).execute()
                else -> connectBillingClient()
            }
        }
    }

    /**
     * Applies a promo code and updates the UI accordingly.
     */
    fun applyPromoCode(code: String?) {
        // The sheet closes first, and the code is stored before the task starts because the redeem
        // URL reads it through getPromoCode.
        promoSheet?.dismiss()
        promoCode = code

        // Started with plain execute, so it waits on AsyncTask's serial executor behind any other
        // task started that way.
        object : AsyncTask<Void, Void, String>() {
            /**
             * Whatever is here at the end becomes the toast text when the promo was not applied.
             */
            private var message: String = ""

            override fun doInBackground(vararg args: Void?): String {
                val params = HashMap<String, String>()
                val items = JSONArray()

                try {
                    // Package items are expanded with their books and assessments so the server
                    // can judge the code against every item.
                    mActivity.shoppingCart?.getCartItems()?.forEach { item ->
                        if (item.itemType == "packages") {
                            val bookResponse = ApiClient.get("/packages/${item.itemId}/books", params)
                            if (bookResponse.statusCode != 200 || bookResponse.response.toString() == "Session time out" ||
                                bookResponse.response.toString() == "Auth token do not match") {
                                // Returning from inside forEach leaves doInBackground itself;
                                // promoApplied is unchanged, so onPostExecute shows the string
                                // "false" as a toast unless an earlier promo was applied.
                                return "false"
                            }

                            val books = JSONObject(bookResponse.response).getJSONArray("data")
                            val itemJson = JSONObject(item.itemJsonObject).apply {
                                put("books", books)
                            }

                            val assessmentResponse = ApiClient.get("/packages/${item.itemId}/assessments", params)
                            if (assessmentResponse.statusCode != 200) return "false"

                            val assessments = JSONObject(assessmentResponse.response).getJSONArray("data")
                            itemJson.put("assessments", assessments)
                            items.put(itemJson)
                        } else {
                            items.put(JSONObject(item.itemJsonObject))
                        }
                    }

                    // The redeem call sends items as itemsData with the pre-discount totalAmount,
                    // not the current price.
                    params["itemsData"] = items.toString()
                    params["amount"] = mActivity.totalAmount.toString()
                    params["currencyCode"] = mActivity.currency!!
                    if (mActivity.countryCode != null) params["countryCode"] = mActivity.countryCode!!

                    // The code goes in the URL path, so a null code becomes the text "null" there.
                    val response = ApiClient.post("promocodes/${getPromoCode()}/redeem", params)
                    if (response.statusCode == 200) {
                        appliedPromoCode = Gson().fromJson(response.response.toString(), AppliedPromoCode::class.java)
                        if (appliedPromoCode?.valid ?: false) {
                            setPromoCodeId(appliedPromoCode?.id)
                            // The server's total replaces mActivity.price outright, discarding any
                            // credits subtracted earlier; the credits are subtracted again in
                            // onPostExecute.
                            mActivity.price = appliedPromoCode?.total ?: 0.0
                            mActivity.couponDiscount = appliedPromoCode?.discount ?: 0.0
                            promoApplied = true
                            message = mApp.getSpString(R.string.promoapplied,"promoapplied")

                            // Credits are re-queried only when something is left to pay, using the
                            // discounted price as the amount and the items under the key items.
                            if (mActivity.price > 0) {
                                params.clear()
                                params["amount"] = mActivity.price.toString()
                                params["items"] = items.toString()
                                params["currencyCode"] = mActivity.currency!!
                                if (mActivity.countryCode != null) params["countryCode"] = mActivity.countryCode!!

                                val walletResponse = ApiClient.get("transactions/credits/applicable/get", params)
                                if (walletResponse.statusCode == 200) {
                                    // resetCreditsWallet only touches an existing wallet, so an
                                    // empty body leaves a null wallet null.
                                    if (walletResponse.response.isNullOrEmpty()) {
                                        resetCreditsWallet()
                                    } else {
                                        wallet = Gson().fromJson(walletResponse.response.toString(), Wallet::class.java)
                                    }
                                } else {
                                    resetCreditsWallet()
                                }
                            } else {
                                // A free order after the promo needs no credits, so the wallet
                                // values are zeroed.
                                resetCreditsWallet()
                            }
                        } else {
                            promoApplied = false
                            // An invalid code shows the server's error field, or the generic
                            // message when that field is missing.
                            message = JSONObject(response.response.toString()).optString("error",mApp.getSpString(R.string.somethingwentwrong,"somethingwentwrong"))
                        }
                    } else {
                        promoApplied = false
                        message = mApp.getSpString(R.string.somethingwentwrong,"somethingwentwrong")
                    }
                } catch (e: Exception) {
                    // Any exception keeps message and promoApplied as they stood when it was
                    // thrown.
                    e.printStackTrace()
                }
                return message
            }

            override fun onPreExecute() {
                super.onPreExecute()
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                binding.progressBar.visibility = View.GONE

                // promoApplied stays true from an earlier valid code, so a later failed redeem
                // still takes this branch.
                if (promoApplied) {
                    bindPromoApplied()
                    binding.subtotalText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.totalAmount)}")
                    binding.discountValueText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.couponDiscount)}")
                    binding.subtotalLayout.visibility = View.VISIBLE

                    if ((wallet?.creditsValue?.toDouble() ?: 0.0) > 0) {
                        if (binding.creditsCheckbox.isChecked) {
                            // The redeemed total replaced the price, so ticked credits come off
                            // again; for example total 900 and credits 100 leave 800.
                            mActivity.price -= (wallet?.creditsValue?.toDouble() ?: 0.0)
                            binding.creditsValueText.setText("${mActivity.currencySymbol}${wallet?.creditsValue}")
                        }
                        // Credits row text is refreshed from the re-queried wallet whether or not
                        // the box is ticked.
                        binding.creditsCheckbox.setText(mApp.getFormattedLocalizedString(R.string.credits_applicable,"credits_applicable", wallet?.creditsApplicable?.toLong(), mActivity.orgCode))
                        binding.creditRemarkText.text = mApp.getFormattedLocalizedString(R.string.credit_remark,"credit_remark", mActivity.orgCode, mActivity.currencySymbol, wallet?.monetaryValue)
                        binding.creditRemarkText.visibility = View.VISIBLE
                        binding.creditsLayout.visibility = View.VISIBLE
                        binding.subtotalText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.totalAmount)}")
                        binding.subtotalLayout.visibility = View.VISIBLE
                    } else {
                        binding.creditsLayout.visibility = View.GONE
                        binding.creditRemarkText.visibility = View.GONE
                    }
                    // Runs after the price and wallet updates so charges reflect the discounted,
                    // credited price.
                    updateTotals()
                } else {
                    // Shown only on failure; a successful apply gets no toast even though message
                    // holds the success text.
                    PriceFormatter.showToast(result)
                }
            }
        }.execute(null, null, null)
    }

    /**
     * Binds the UI for an applied promo code.
     */
    private fun bindPromoApplied() {
        binding.removePromoButton.visibility = View.VISIBLE
        binding.promoDiscountText.visibility = View.VISIBLE
        binding.applyPromoButton.visibility = View.GONE
        // The displayed code comes from the server's answer, not from what the user typed.
        binding.promoCodeText.text = appliedPromoCode?.code
        // The discount is shown negated and formatted by PriceFormatter rather than round2.
        binding.promoDiscountText.text = "-${mActivity.currencySymbol}${PriceFormatter.formatPrice(appliedPromoCode?.discount)}"
    }

    /**
     * Removes the applied promo code and resets related data.
     */
    private fun removePromoCode() {
        // Empty strings, not null, so PaymentSubmitTask sees length 0 and leaves the promo fields
        // out of the transaction.
        promoCode = ""
        promoCodeId = ""
        mActivity.couponDiscount = 0.0
        appliedPromoCode = null
        binding.removePromoButton.visibility = View.GONE
        binding.promoDiscountText.visibility = View.GONE
        binding.applyPromoButton.visibility = View.VISIBLE
        // The zeroed discount is written before the row is hidden, so a setup fee shown in that
        // row by a single book is also cleared.
        binding.discountValueText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.couponDiscount)}")
        binding.discountLayout.visibility = View.GONE
        // The price is cleared first and then rebuilt by mActivity.calculateTotals().
        // updateTotals must come after, so the total uses the rebuilt price.
        mActivity.price = 0.0
        mActivity.calculateTotals()
        updateTotals()
    }

    /**
     * Resets the credits wallet data.
     */
    private fun resetCreditsWallet() {
        // Acts only on an existing wallet; credits of 0 hide the credits row in later UI passes,
        // and monetaryValue 1.0 is what the credit remark text then shows.
        wallet?.creditsApplicable = 0.0
        wallet?.creditsValue = 0.0
        wallet?.monetaryValue =  1.0
    }

    /**
     * Loads promo codes and wallet data from the server.
     */
    class CartDataLoader(
        private val mActivity: BillingDetailsActivity,
        private val mFragment: PaymentDetailFragment
    ) : AsyncTask<Void, Void, String>() {

        /**
         * The progress bar is shown on the main thread before the background fetch starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            mFragment.binding.progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg args: Void?): String {
            // response ends up holding the wallet call's answer, which alone decides the returned
            // "true" or "false".
            var response: ApiResponse? = ApiResponse("", AppUtils.retryCount)
            val params = HashMap<String, String>()
            val items = JSONArray()

            try {
                // Any cart entry without stored JSON aborts the whole load with "false" before any
                // network call, because the return leaves doInBackground itself.
                CartDialogFragment.getInstance().getCartItems().forEach { item ->
                    if (item.itemJsonObject == null || item.itemJsonObject.isEmpty()) return "false"
                    items.put(JSONObject(item.itemJsonObject))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The same params map serves both the promo and the credits query, so both see the
            // pre-credit totalAmount and the same items.
            params["amount"] = mActivity.totalAmount.toString()
            params["currencyCode"] = mActivity.currency!!
            if (mActivity.countryCode != null) params["countryCode"] = mActivity.countryCode!!
            params["items"] = items.toString()

            try {
                val promoResponse = ApiClient.get("promocodes/applicable/get", params)
                response = promoResponse
                // Promo codes are kept only on 200, promo support and a non-empty body; any other
                // case leaves promoCodes unchanged.
                if (promoResponse != null && promoResponse.statusCode == 200 && mActivity.isPromoCodeSupported && !promoResponse.response.isNullOrEmpty()) {
                    val type = object : TypeToken<ArrayList<ApplicablePromoCodesItem>>() {}.type
                    mFragment.promoCodes = Gson().fromJson(promoResponse.response.toString(), type)
                }
                // Reassigning response means a failed promo call does not block the wallet, but an
                // exception from the promo call also skips the wallet call.
                response = ApiClient.get("transactions/credits/applicable/get", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val walletResponse = response
            // A missing or non-200 wallet answer gives "false", but onPostExecute does not read
            // the result and runs the same UI logic either way.
            if (walletResponse == null || walletResponse.statusCode != 200) return "false"

            try {
                // An empty body keeps any wallet loaded earlier.
                if (!walletResponse.response.isNullOrEmpty()) {
                    mFragment.wallet = Gson().fromJson(walletResponse.response.toString(), Wallet::class.java)
                }
                return "true"
            } catch (e: JSONException) {
                e.printStackTrace()
                return "false"
            }
        }

        /**
         * The result string is ignored; the UI is built from whatever promoCodes and wallet now
         * hold.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            mFragment.binding.progressBar.visibility = View.GONE
            // Promo entry is shown only when the activity supports promo codes, independent of
            // whether any codes were returned.
            if (mActivity.isPromoCodeSupported) mFragment.binding.promoCodeLayout.visibility = View.VISIBLE
            else mFragment.binding.promoCodeLayout.visibility = View.GONE

            // resetCreditsWallet changes only an existing wallet, so a null wallet stays null and
            // takes the no-credits branch below.
            if (mFragment.wallet == null) mFragment.resetCreditsWallet()
            if ((mFragment.wallet?.creditsValue?.toDouble() ?: 0.0) > 0) {
                // Credits come off the price each time this runs, which is why the remove-promo
                // button rebuilds the price via calculateTotals before reloading.
                mActivity.price -= mFragment.wallet!!.creditsValue!!.toDouble()
                mFragment.binding.creditsValueText.setText("${mActivity.currencySymbol}${mFragment.wallet?.creditsValue}")
                if (mFragment.autoApplyCredits) {
                    // Ticking the box also fires the checkbox listener, which changes
                    // mActivity.price by creditsValue again.
                    mFragment.binding.creditsCheckbox.isChecked = true
                    mFragment.autoApplyCredits = false
                }
                mFragment.binding.creditsCheckbox.setText(AnalyticsTracker.getApplicationLevel().getFormattedLocalizedString(R.string.credits_applicable,"credits_applicable", mFragment.wallet?.creditsApplicable?.toLong(), mActivity.orgCode))
                mFragment.binding.creditsLayout.visibility = View.VISIBLE
                mFragment.binding.creditRemarkText.text = AnalyticsTracker.getApplicationLevel().getFormattedLocalizedString(R.string.credit_remark,"credit_remark", mActivity.orgCode, mActivity.currencySymbol, mFragment.wallet?.monetaryValue)
                mFragment.binding.creditRemarkText.visibility = View.VISIBLE
                mFragment.binding.subtotalText.setText("${mActivity.currencySymbol}${AppUtils.round2(mActivity.totalAmount)}")
                // Charges are recomputed after the credits change so the scaling ratio uses the
                // new price.
                mFragment.updateTotals()
                mFragment.binding.subtotalText.visibility = View.VISIBLE
            } else {
                mFragment.binding.creditsLayout.visibility = View.GONE
                mFragment.binding.creditRemarkText.visibility = View.GONE
                // With no credits, the price did not change here, so totals are redone only when
                // learner charges could have moved with the newly loaded wallet.
                if (mActivity.learnerChargesApplied) mFragment.updateTotals()
            }
        }
    }

    /**
     * Handles payment submission and gateway redirection.
     */
    private inner class PaymentSubmitTask(
        private val mActivity: BillingDetailsActivity,
        private val mFragment: PaymentDetailFragment
    ) : AsyncTask<Void, Void, String>() {

        /**
         * Holds the most recent API answer; each network step overwrites it, and the profile and
         * pretransaction checks read it.
         */
        private var response: ApiResponse? = ApiResponse("", AppUtils.retryCount)
        /**
         * Item count, ids and JSON are collected in doInBackground and later used for analytics,
         * the product info text and the gateway intent.
         */
        private var mItemCount: Int = 0
        private var itemIds: JSONArray = JSONArray()
        private var items: JSONArray = JSONArray()
        private var productInfo: String? = null
        /**
         * Server text for the "406" and "full" outcomes, shown as a toast and copied into the
         * activity's promoCode.
         */
        private var message: String? = null

        /**
         * Progress is shown for the whole chain of item lookup, profile save and pretransaction.
         */
        override fun onPreExecute() {
            binding.progressBar.visibility = View.VISIBLE
        }

        /**
         * Returns "true", "full", "406", "conflict" or "false", and onPostExecute branches on
         * exactly those strings.
         */
        override fun doInBackground(vararg args: Void?): String {
            var result = "false"
            val transaction = JSONObject()
            val params = HashMap<String, String>()

            try {
                if (mActivity.isSingleBook) {
                    mItemCount = 1
                    // Package-type single books are sent with their course list attached; other
                    // books go as their stored JSON.
                    if (mActivity.book?.courseType?.contains("package") == true) {
                        val coursesResponse = ApiClient.get("/packages/${mActivity.book?.bookId}/courses", params)
                        response = coursesResponse
                        if (coursesResponse == null || coursesResponse.statusCode != 200 || coursesResponse.response == "Session time out" ||
                            coursesResponse.response == "Auth token do not match") return "false"

                        val courses = JSONObject(coursesResponse.response).getJSONArray("data")
                        val bookJson = JSONObject(mActivity.book?.bookJsonObject)
                        bookJson.put("courses", courses)
                        items.put(bookJson)
                    } else {
                        items.put(JSONObject(mActivity.book?.bookJsonObject))
                    }
                    itemIds.put(mActivity.book?.bookId)
                } else {
                    // Cart entries are taken from CartDialogFragment, not from the activity's
                    // shoppingCart that the promo and charge code read.
                    CartDialogFragment.getInstance().getCartItems().forEach { item ->
                        if (item.itemJsonObject == null || item.itemJsonObject.isEmpty()) return "false"

                        if (item.itemType.contains("package")) {
                            // Package expansion depends on the selling mode: books plus
                            // assessments normally, courses when course selling is on.
                            if (!mActivity.mSessionUtility.isCourseSelling()) {
                                val booksResponse = ApiClient.get("/packages/${item.itemId}/books", params)
                                response = booksResponse
                                if (booksResponse == null || booksResponse.statusCode != 200 || booksResponse.response == "Session time out" ||
                                    booksResponse.response.toString() == "Auth token do not match") return "false"

                                val itemJson = JSONObject(item.itemJsonObject)
                                itemJson.put("books", JSONObject(booksResponse.response).getJSONArray("data"))
                                val assessmentsResponse = ApiClient.get("/packages/${item.itemId}/assessments", params)
                                response = assessmentsResponse
                                if (assessmentsResponse == null || assessmentsResponse.statusCode != 200) return "false"
                                itemJson.put("assessments", JSONObject(assessmentsResponse.response).getJSONArray("data"))
                                items.put(itemJson)
                            } else {
                                val coursesResponse = ApiClient.get("/packages/${item.itemId}/courses", params)
                                response = coursesResponse
                                if (coursesResponse == null || coursesResponse.statusCode != 200 || coursesResponse.response == "Session time out" ||
                                    coursesResponse.response == "Auth token do not match") return "false"
                                val itemJson = JSONObject(item.itemJsonObject)
                                itemJson.put("courses", JSONObject(coursesResponse.response).getJSONArray("data"))
                                items.put(itemJson)
                            }
                        } else {
                            items.put(JSONObject(item.itemJsonObject))
                        }
                        itemIds.put(item.itemId)
                        mItemCount++
                    }
                }

                // Needs at least one item, since it reads the first item's title; with no items
                // the JSONException lands in the catch below.
                productInfo = mFragment.buildProductInfo(items)
                // The contact fields come from the details step's userUpdates; a missing fragment
                // or object puts null values, which org.json then omits.
                transaction.put("userEmail", mActivity.paymentFragment?.userUpdates?.optString("userEmail", ""))
                transaction.put("userPhone", mActivity.paymentFragment?.userUpdates?.optString("phone", ""))
                transaction.put("userName", mActivity.paymentFragment?.userUpdates?.optString("fname", ""))
                transaction.put("ORDERID", orderId)
                // accumulate on a fresh key stores the items array itself rather than wrapping it
                // in another array.
                transaction.accumulate("items", items)
                // These fields mark the record as a newly initiated payment with no gateway result
                // yet.
                transaction.put("PAYMENTMODE", "NA")
                transaction.put("TXNID", "NA")
                transaction.put("RESPCODE", "123456")
                transaction.put("RESPMSG", "Initiated Payment")
                transaction.put("CHANNELID", "WAP")

                if (googlePlayPayment) {
                    // Play reports price in micros, divided here as whole numbers; for example
                    // 499000000 micros becomes 499.0.
                    val amount = (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString().toDouble()
                    transaction.put("paymentGateway", "google-play")
                    transaction.put("TXNAMOUNT", amount)
                } else {
                    transaction.put("paymentGateway", mActivity.paymentGateway)
                    // A negative price is sent as 0.0, matching what the screen shows.
                    transaction.put("TXNAMOUNT", if (mActivity.price > 0) mActivity.price else 0.0)

                    // Promo fields are sent only with promo support and a non-empty code, which
                    // removePromoCode and earlier submits clear.
                    if (mActivity.isPromoCodeSupported && (mFragment.getPromoCode()?.length ?: 0) > 0) {
                        transaction.put("promocode", mFragment.getPromoCode())
                        transaction.put("promocodeId", mFragment.getPromoCodeId())
                        transaction.put("promoDiscount", mActivity.couponDiscount.toString())
                        transaction.put("totalWOPromo", if (mActivity.price > 0) mActivity.price.toString() else "0.0")
                    }

                    // Credits are sent only when the box is ticked and the wallet holds a positive
                    // value.
                    if (binding.creditsCheckbox.isChecked && (mFragment.wallet?.creditsValue?.toDouble() ?: 0.0) > 0) {
                        transaction.put("creditsUsed", mFragment.wallet?.creditsApplicable)
                        transaction.put("creditsValue", mFragment.wallet?.creditsValue)
                    }
                }

                // Stamped with the device's current local time.
                transaction.put("TXNDATE", SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(Date()))
                transaction.put("orgId", mApp.organisationId)
                transaction.put("userId", mApp.userId)
                transaction.put("isOrderProcessed", false)

                if (mActivity.countryCode != null) transaction.put("countryCode", mActivity.countryCode)
                if (mActivity.currency != null) transaction.put("currencyCode", mActivity.currency)

                val affiliateData = mActivity.mSessionUtility.affiliateJson
                // An empty affiliate string skips attribution entirely.
                if (affiliateData.length > 0) {
                    val affiliateJson = JSONObject(affiliateData)
                    // A "lifelong" code is always attached; other codes are attached only within
                    // days times 24 hours of their timestamp.
                    if (affiliateJson.has("type") && affiliateJson.getString("type").equals("lifelong", ignoreCase = true)) {
                        transaction.put("affiliateCode", affiliateJson.getString("affCode"))
                    } else {
                        val days = affiliateJson.optInt("days", 1)
                        // Example: days 3 and a timestamp 50 hours ago give 50 < 72, so the code
                        // is attached; at 80 hours the stored data is cleared instead.
                        val hours = (System.currentTimeMillis() - affiliateJson.getLong("timeStamp")) / (1000 * 60 * 60)
                        if (hours < 24 * days) {
                            transaction.put("affiliateCode", affiliateJson.getString("affCode"))
                        } else {
                            mActivity.mSessionUtility.clearAffiliateJson()
                        }
                    }
                }
                val utmDataStr = mActivity.mSessionUtility.utmParams

                // Only the UTM keys present are copied; utmContent is always sent as "course"
                // whatever the stored value.
                if (utmDataStr.isNotEmpty()) {
                    val utmData = JSONObject(utmDataStr)
                    if (utmData.has("utm_source")) transaction.put("utmSource", utmData.getString("utm_source"))
                    if (utmData.has("utm_medium")) transaction.put("utmMedium", utmData.getString("utm_medium"))
                    if (utmData.has("utm_content")) transaction.put("utmContent", "course")
                    if (utmData.has("utm_campaign")) transaction.put("utmCampaign", utmData.getString("utm_campaign"))
                }

                // optString with a default returns a string, so this condition holds whenever
                // userUpdates exists at all.
                if (mActivity.paymentFragment?.userUpdates?.optString("userEmail", "") != null) {
                    transaction.put("placeOfSupply", mActivity.paymentFragment?.userUpdates?.optString("gstState"))
                    mActivity.paymentFragment?.userUpdates?.put("gstState", mActivity.paymentFragment?.userUpdates?.optString("gstState"))
                }
                // GST details go with the transaction only when the feature is on and the user
                // ticked the GST box on the details step.
                if (mActivity.mSessionUtility.isFeatureEnabled("invoiceUserGSTSupport")) {
                    val addressBinding = mActivity.paymentFragment?.binding
                    if (addressBinding?.cbGst?.isChecked == true) {
                        val userGSTDetails = JSONObject()
                        userGSTDetails.put("gstin", addressBinding?.gstinNumber?.text.toString())
                        userGSTDetails.put("gstcompany", addressBinding?.gstinName?.text.toString())
                        userGSTDetails.put("gstaddress", addressBinding?.gstinAddress?.text.toString())
                        transaction.put("userGSTDetails", userGSTDetails.toString())
                    }
                }

            } catch (e: Exception) {
                // An exception while building is only logged; the profile save and pretransaction
                // still go ahead with the fields added so far.
                e.printStackTrace()
            }

            try {
                // The profile is saved with checkout set first, and the pretransaction is sent
                // only if that save answers 200.
                mActivity.paymentFragment?.userUpdates?.put("checkout",true)
                val userData = mActivity.paymentFragment?.userUpdates
                params["userData"] = userData.toString()
                response = ApiClient.post("/users/${mActivity.mApp.userId}/profile", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (response!!.statusCode == 200) {
                // response is replaced before the pretransaction call, so an exception there is
                // judged on this new value rather than on the profile answer.
                response = ApiResponse("", AppUtils.retryCount)
                params.clear()

                // allowSub is sent for single books, and membership type and plan are sent when a
                // subscription is present.
                if (mActivity.isSingleBook) params["allowSub"] = "true"
                params["transaction"] = transaction.toString()
                if (mActivity.subscription != null) {
                    params["type"] = "membership"
                    params["plan"] = mActivity.subscription?.subscriptionRecurPeriod ?: ""
                }
                params["apiVersion"] = "2"

                try {
                    response = ApiClient.post("/pretransactions", params)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val pretransactionResponse = response!!
                if (pretransactionResponse.statusCode == 200) {
                    try {
                        // Only a body containing "{" is parsed; a false response field means
                        // "full" with the server's message, and unparseable JSON still counts as
                        // success.
                        if (pretransactionResponse.response.contains("{")) {
                            val jsonResponse = JSONObject(pretransactionResponse.response)
                            if (!jsonResponse.getBoolean("response")) {
                                message = jsonResponse.getString("message")
                                return "full"
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return "true"
                }
                // 406 carries its raw body as the message, 409 becomes "conflict", and any other
                // failure stays "false".
                if (pretransactionResponse.statusCode == 406) {
                    message = pretransactionResponse.response
                    result = "406"
                } else if (pretransactionResponse.statusCode == 409) {
                    result = "conflict"
                }
            }
            return result
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            binding.progressBar.visibility = View.GONE
            // The checkout event is sent on every outcome, before the result is handled.
            trackCheckoutInitiated()

            when (result) {
                "true" -> {
                    // With Play chosen, the pretransaction only records the order and the purchase
                    // sheet opens next.
                    if (googlePlayPayment) launchBillingFlow(productDetails)
                    else {
                        // Unless it is a single-book free trial, a price at or below zero skips
                        // the gateway and opens the success screen directly.
                        if (!(mActivity.isSingleBook && mActivity.book?.isFreeTrial == true) && !(mActivity.price > 0)) {
                            if (binding.creditsCheckbox.isChecked && (mFragment.wallet?.creditsValue?.toDouble() ?: 0.0) > 0 && mFragment.promoApplied) {
                                trackPaymentInitiated("Coins, Promo code-" + mFragment.getPromoCode())
                                openFreePaymentSuccess()
                            } else {
                                // When no promo was applied, the label is "Coins" whether or not
                                // the box is ticked.
                                if (!mFragment.promoApplied) {
                                    trackPaymentInitiated("Coins")
                                    openFreePaymentSuccess()
                                } else {
                                    trackPaymentInitiated("Promo code-" + mFragment.getPromoCode())
                                    openFreePaymentSuccess()
                                }
                            }
                        } else {
                            try {
                                if (binding.creditsCheckbox.isChecked && (mFragment.wallet?.creditsValue?.toDouble() ?: 0.0) > 0 && mFragment.promoApplied) {
                                    trackPaymentInitiated("Coins, Payment Gateway, Promo code-" + mFragment.getPromoCode())
                                } else if (!mFragment.promoApplied) {
                                    if (binding.creditsCheckbox.isChecked && (mFragment.wallet?.creditsValue?.toDouble() ?: 0.0) > 0) {
                                        trackPaymentInitiated("Coins, Payment Gateway")
                                    } else {
                                        trackPaymentInitiated("Payment Gateway")
                                    }
                                } else {
                                    trackPaymentInitiated("Payment Gateway, Promo code-" + mFragment.getPromoCode())
                                }
                                // productInfo is read with !!, so the build step above must have
                                // reached buildProductInfo.
                                mFragment.launchGateway(productInfo!!, mItemCount, itemIds)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                "406" -> {
                    PriceFormatter.showToast(message)
                    // A 406 keeps the user on this screen; its message is also stored on the
                    // activity as promoCode.
                    mActivity.promoCode = message
                    trackPaymentInitiated(null)
                }
                "full" -> {
                    PriceFormatter.showToast(message)
                    mActivity.promoCode = message
                    trackPaymentInitiated(null)
                    // "full" closes the billing activity after the toast.
                    mActivity.finish()
                }
                "conflict" -> {
                    PriceFormatter.showToast(mApp.getSpString(R.string.somethingwentwrong,"somethingwentwrong"))
                    mActivity.promoCode = mActivity.mApp.getSpString(R.string.somethingwentwrong,"somethingwentwrong")
                    trackPaymentInitiated(null)
                    // A conflict restarts the whole app instead of only closing this screen.
                    AppUtils.restartApp(mActivity)
                }
                else -> {
                    PriceFormatter.showToast(mApp.getSpString(R.string.somethingwentwrong,"somethingwentwrong"))
                    mActivity.finish()
                }
            }
            // The code is cleared after every outcome, so a retry after a failure sends no promo
            // fields unless the code is applied again.
            mFragment.setPromoCode("")
        }

        /**
         * Logs the checkout start to the Facebook app-events logger with the ids, count, currency
         * and current price.
         */
        private fun trackCheckoutInitiated() {
            val fbLogger = AppEventsLogger.newLogger(mActivity)
            val params = Bundle()
            params.putString("fb_content_id", itemIds.toString())
            params.putString("fb_content_type", "Product")
            params.putInt("fb_num_items", mItemCount)
            params.putString("fb_currency", mActivity.currency)
            fbLogger.logEvent("fb_mobile_initiated_checkout", mActivity.price, params)
        }

        private fun trackPaymentInitiated(paymentMethod: String?) {
            val subscriptionRecurPeriod = mActivity.subscription?.subscriptionRecurPeriod
            // The purchase event is sent for every outcome, including the error outcomes, which
            // pass a null method.
            AnalyticsTracker.trackPurchase(mActivity.itemBundles, mApp.getUserId(), mActivity.price.toString(), mFragment.getPromoCode(), null, mActivity.orderType, subscriptionRecurPeriod, AnalyticsTracker.EventNames.PURCHASE_SOURCE, mActivity.itemJsonArray)
            // add_payment_info and purchase_initiated are sent only when a payment method label is
            // given, and Segment only when analytics are enabled.
            if (paymentMethod != null) {
                val initateCheckoutBundle = Bundle()
                initateCheckoutBundle.putString("currency", mActivity.currency)
                initateCheckoutBundle.putParcelableArrayList("items", mActivity.itemBundles)
                initateCheckoutBundle.putDouble("value", mActivity.price)
                initateCheckoutBundle.putString("coupon", mFragment.getPromoCode())
                AnalyticsHelper.logEvent(mActivity, initateCheckoutBundle, "add_payment_info")

                if (mApp.isAnalyticsEnabled) {
                    val propItems = Properties().putValue("items", mActivity.itemTypes).putValue("paymentMethod", paymentMethod)
                    Analytics.with(mActivity).track("purchase_initiated", propItems)
                }
            }
        }

        /**
         * The zero-price path: the success screen gets the order, promo and credit data, then the
         * billing activity closes.
         */
        private fun openFreePaymentSuccess() {
            val mEmailId: String = mActivity.paymentFragment?.userUpdates?.optString("userEmail", "") ?: ""
            val name: String = mActivity.paymentFragment?.userUpdates?.optString("fname", "") ?: ""
            val message: String = mApp.getFormattedLocalizedString(R.string.payment_success_msg2,"payment_success_msg2", mActivity.currencySymbol)
            val intent = Intent(mActivity, PostPaymentActivity::class.java)
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("RESPONSE", "success")
            intent.putExtra("MESSAGE", message)
            intent.putExtra("PROMO_CODE", mFragment.getPromoCode())
            intent.putExtra("PROMO_CODE_ID", mFragment.getPromoCodeId())
            intent.putExtra("PROMO_DISCOUNT", mActivity.couponDiscount)
            intent.putExtra("ITEMS", mActivity.itemBundles)

            val subTotal = StringBuilder()
            // A non-positive price is shown and sent as 0, the same clamp used for TXNAMOUNT.
            if (mActivity.price > 0) {
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", mActivity.price)
                subTotal.append(mActivity.currencySymbol).append(mActivity.price)
            } else {
                intent.putExtra("TOTAL_PAYABLE_AMOUNT", 0.0)
                subTotal.append(mActivity.currencySymbol).append('0')
            }
            intent.putExtra("SUB_TOTAL", subTotal.toString())

            intent.putExtra("EMAIL_ID", mEmailId)
            intent.putExtra("FIRST_NAME", name)
            intent.putExtra("PHONE_NUMBER", mActivity.paymentFragment?.userUpdates?.optString("phone", ""))
            intent.putExtra("PAYMENT_GATEWAY", mActivity.paymentGateway)
            mActivity.startActivity(intent)
            mActivity.finish()
        }
    }

    /**
     * Initializes and connects the Google Play billing client.
     */
    private fun connectBillingClient() {
        // Uses only the first cart entry, which matches the proceed rule that sends carts of more
        // than one item to the server path; it needs a non-empty cart.
        val shoppingCartItem = CartDialogFragment.getInstance().getCartItems()[0] as ShoppingCartOrderEntity
        itemId = shoppingCartItem.itemId
        val itemJson = JSONObject(shoppingCartItem.itemJsonObject)
        // A pid that is present but not a string makes the cast throw.
        productId = if (itemJson.has("pid")) itemJson.get("pid") as String else "p1"

        // On success only the first purchase is stored and acknowledged; a user cancel just closes
        // the activity, and any other code shows the mapped error first.
        purchaseListener = PurchasesUpdatedListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                purchase = purchases[0]
                acknowledgePurchase(purchases[0])
            } else {
                if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) requireActivity().finish()
                else {
                    showBillingError(result.responseCode)
                    mActivity.finish()
                }
            }
        }

        // Play Billing requires pending purchases to be enabled before the client can be built.
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The product id joins the cart item id and pid with an underscore.
                    queryInAppProductFor("${itemId!!}_${productId}")
                } else {
                    EventLogger.trackError("PaymentDetailFragment",result.debugMessage)
                    // Any setup failure is logged and then handed to the retry loop.
                    reconnectBillingClient()
                }
            }

            override fun onBillingServiceDisconnected() {
                reconnectBillingClient()
            }
        })
    }

    /**
     * Builds a product info string from cart items.
     */
    private fun buildProductInfo(items: JSONArray): String {
        // The gateway description comes from the first item's title, with the count of extra items
        // appended.
        val productInfo = StringBuilder()
        var productName = items.getJSONObject(0).getString("title")
        // Only letters, digits and spaces survive, cut to 90 characters; for example "C++ & Java!"
        // becomes "C  Java".
        productName = Regex("[^A-Za-z0-9 ]").replace(productName, "")
        if (productName.length > 90) productName = productName.substring(0, 90)
        productInfo.append(productName)

        // A blank title falls back to a fixed text and then gets no count; otherwise three items
        // give, for example, "C  Java + 2".
        if (productInfo.toString().trim { it <= ' ' }.isEmpty()) productInfo.append("Online Course Payment")
        else if (items.length() > 1) productInfo.append(" + ${items.length() - 1}")

        return productInfo.toString()
    }

    /**
     * Displays a billing-related error message.
     */
    private fun showBillingError(responseCode: Int) {
        // Play Billing response codes map to localized messages, and any unlisted code gets the
        // unknown-error text.
        val message = when (responseCode) {
            -3 -> mApp.getSpString(R.string.service_timeout,"service_timeout")
            -1 -> mApp.getSpString(R.string.service_disconnected,"service_disconnected")
            -2 -> mApp.getSpString(R.string.feature_not_supported,"feature_not_supported")
            2 -> mApp.getSpString(R.string.service_unavailable,"service_unavailable")
            3 -> mApp.getSpString(R.string.billing_unavailable,"billing_unavailable")
            4 -> mApp.getSpString(R.string.item_unavailable,"item_unavailable")
            1 -> mApp.getSpString(R.string.user_cancelled,"user_cancelled")
            5 -> mApp.getSpString(R.string.developer_error,"developer_error")
            7 -> mApp.getSpString(R.string.item_already_owned,"item_already_owned")
            8 -> mApp.getSpString(R.string.item_not_owned,"item_not_owned")
            else -> mApp.getSpString(R.string.unknown_error,"unknown_error")
        }
        // Each billing error is logged and also shown as a long toast.
        EventLogger.trackError("PaymentDetailFragment",message)
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Schedules checkout verification after a delay.
     */
    private fun scheduleCheckoutVerification() {
        // Verification is posted to the main looper after 500 ms and then runs on the thread pool.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ CheckoutVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }, 500L)
    }

    /**
     * Callback from BillingSummarySheet; either choice first records a pretransaction through
     * PaymentSubmitTask, and the flag decides what follows.
     */
    override fun onPaymentMethodSelected(onlyGooglePlay: Boolean) {
        googlePlayPayment = onlyGooglePlay
        PaymentSubmitTask(mActivity, this).execute()
    }

    /**
     * Acknowledges a Google Play purchase.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Only unacknowledged purchases are acknowledged, and server verification is scheduled
        // only after Play answers OK.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    scheduleCheckoutVerification()
                } else {
                    showBillingError(billingResult.responseCode)
                }
            }
        }
    }

    /**
     * Starts the Google Play purchase flow for the queried product.
     */
    private fun launchBillingFlow(details: ProductDetails?) {
        // details comes from the product query and is read with !!, so this needs a successful
        // query.
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details!!)
            .build()
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
    }

    /**
     * Queries details for a specific in-app product.
     */
    private fun queryInAppProductFor(sku: String) {
        // Queries exactly one one-time (INAPP) product.
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()
        val products = ArrayList<QueryProductDetailsParams.Product>().apply { add(product) }
        val productDetailsQueryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // No matching Play product means the server path is used instead; otherwise the summary
        // sheet offers the order total plus charges against the Play price.
        billingClient.queryProductDetailsAsync(productDetailsQueryParams) { _, productDetailsList ->
            if (productDetailsList.isEmpty()) PaymentSubmitTask(mActivity, this).execute()
            else {
                productDetails = productDetailsList[0]
                // The same whole-number micros division as in PaymentSubmitTask, so both report
                // the same Play amount.
                val amount = (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString().toDouble()
                val summarySheet = BillingSummarySheet.newInstance(getTotalPayable(), amount, mActivity.paymentGateway!!, mActivity.currencySymbol!!, mSessionUtility.creditsAlias, this)
                summarySheet.show(requireActivity().supportFragmentManager, "payment_option_fragment")
            }
        }
    }

    /**
     * Opens the payment success activity for Google Play purchases.
     */
    private fun openPaymentSuccess() {
        // The amount is built as text from whole currency units and reused for the message, extras
        // and first item bundle.
        val amount = (productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros!! / 1000000).toString()
        val message = mApp.getFormattedLocalizedString(R.string.payment_success_msg,"payment_success_msg", mActivity.currencySymbol, amount)
        val intent = Intent(mActivity, PostPaymentActivity::class.java)
        intent.putExtra("ORDER_ID", orderId)
        intent.putExtra("RESPONSE", "success")
        intent.putExtra("MESSAGE", message)
        intent.putExtra("TOTAL_PAYABLE_AMOUNT", amount.toDouble())
        intent.putExtra("SUB_TOTAL", "${mActivity.currencySymbol}$amount")
        intent.putExtra("EMAIL_ID", mActivity.paymentFragment?.userUpdates?.optString("userEmail", ""))
        intent.putExtra("NAME", mActivity.paymentFragment?.userUpdates?.optString("fname", ""))
        intent.putExtra("PHONE_NUMBER", mActivity.paymentFragment?.userUpdates?.optString("phone", ""))
        intent.putExtra("PAYMENT_GATEWAY", "google-play")
        intent.putExtra("ITEM_COUNT", 1)
        intent.putExtra("ITEM_IDS", itemId)
        // The first item bundle's price is overwritten with the Play amount so the success screen
        // shows what Play charged.
        mActivity.itemBundles!![0].putDouble("price", amount.toDouble())
        intent.putExtra("ITEMS", mActivity.itemBundles)
        requireActivity().startActivity(intent)
    }

    /**
     * Opens the activity of the selected payment gateway with the order details.
     */
    @Throws(JSONException::class)
    private fun launchGateway(productInfo: String, itemCount: Int, itemIds: JSONArray) {
        val emailId = mActivity.paymentFragment?.userUpdates?.optString("userEmail", "") ?: ""
        val name = mActivity.paymentFragment?.userUpdates?.optString("fname", "") ?: ""

        // Gateway names are matched case-insensitively, except "payumoney", which must match
        // exactly; a null or empty gateway launches nothing.
        val intent: Intent? = if (!mActivity.paymentGateway.isNullOrEmpty()) {
            when {
                mActivity.paymentGateway == "payumoney" || mActivity.paymentGateway.equals("payubiz", ignoreCase = true) ->
                    Intent(mActivity, PayuActivity::class.java)
                mActivity.paymentGateway.equals("payuza", ignoreCase = true) -> Intent(mActivity, PayuZaActivity::class.java)
                mActivity.paymentGateway.equals("razorpay", ignoreCase = true) -> Intent(mActivity, RazorPayActivity::class.java)
                mActivity.paymentGateway.equals("cashfree", ignoreCase = true) -> Intent(mActivity, CashfreeActivity::class.java)
                mActivity.paymentGateway.equals("inicis", ignoreCase = true) -> Intent(mActivity, InicisPgActivity::class.java)
                mActivity.paymentGateway.equals("paytm", ignoreCase = true) -> Intent(mActivity, PaytmActivity::class.java)
                mActivity.paymentGateway.equals("instamojo", ignoreCase = true) -> Intent(mActivity, InstamojoPayActivity::class.java)
                mActivity.paymentGateway.equals("paypal", ignoreCase = true) -> Intent(mActivity, PayPalActivity::class.java)
                mActivity.paymentGateway.equals("traknpay", ignoreCase = true) -> Intent(mActivity, TrackAndPayActivity::class.java)
                mActivity.paymentGateway.equals("paystack", ignoreCase = true) -> Intent(mActivity, PayStackActivity::class.java)
                mActivity.paymentGateway.equals("stripe", ignoreCase = true) -> Intent(mActivity, StripeActivity::class.java)
                mActivity.paymentGateway.equals("xendit", ignoreCase = true) -> Intent(mActivity, XenditActivity::class.java)
                mActivity.paymentGateway.equals("shurjopay", ignoreCase = true) -> Intent(mActivity, ShurjoPayActivity::class.java)
                mActivity.paymentGateway.equals("esewa", ignoreCase = true) -> Intent(mActivity, EsevaActivity::class.java)
                mActivity.paymentGateway.equals("fedapay", ignoreCase = true) -> Intent(mActivity, FedaPayActivity::class.java)
                mActivity.paymentGateway.equals("sslcommerz", ignoreCase = true) -> Intent(mActivity, SslCommerzActivity::class.java)
                // Both variants open the same activity, which also gets the country code when the
                // activity has one.
                mActivity.paymentGateway.equals("ccavenue", ignoreCase = true) ||
                        mActivity.paymentGateway.equals("ccavenueuae", ignoreCase = true) -> {
                    val ccAvenueIntent = Intent(mActivity, CcAvenueActivity::class.java)
                    if (mActivity.countryCode != null) {
                        ccAvenueIntent.putExtra("COUNTRY_CODE", mActivity.countryCode)
                    }
                    ccAvenueIntent
                }
                else -> {
                    // An unknown gateway name shows an alert and returns without starting any
                    // activity.
                    AppUtils.showAlertDialog(mActivity, mApp.getSpString(R.string.error, "error"),
                        mApp.getSpString(R.string.payment_gateway_support_alert, "payment_gateway_support_alert"))
                    return
                }
            }
        } else {
            null
        }

        if (intent != null) {
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("EMAIL_ID", emailId)
            intent.putExtra("NAME", name)
            intent.putExtra("PHONE_NUMBER", mActivity.paymentFragment?.userUpdates?.optString("phone", ""))
            intent.putExtra("PROMO_CODE", promoCode)
            intent.putExtra("PROMO_CODE_ID", promoCodeId)
            // The gateway receives the price without pgCharges; the charges travel separately as
            // PG_CHARGES below.
            intent.putExtra("TOTAL_PAYABLE_AMOUNT", mActivity.price)
            intent.putExtra("PROMO_DISCOUNT", mActivity.couponDiscount)
            intent.putExtra("CURRENCY_SYMBOL", mActivity.currencySymbol)
            intent.putExtra("currency_code", mActivity.currency)
            intent.putExtra("ITEM_COUNT", itemCount)
            intent.putExtra("ITEM_IDS", itemIds.toString())
            intent.putExtra("ITEMS", mActivity.itemBundles)
            intent.putExtra("PRODUCT_INFO", productInfo)
            intent.putExtra(StoreKeys.INSTANCE.subscriptionDetailsKey, mActivity.subscription)
            // optString returns a string whenever userUpdates exists, so STATE is set in that
            // case, possibly empty.
            if (mActivity.paymentFragment?.userUpdates?.optString("gstState") != null) {
                intent.putExtra("STATE", mActivity.paymentFragment?.userUpdates?.optString("gstState"))
            }
            // Subscriptions are allowed only for a single book when the user has no active
            // subscription.
            if (mActivity.isSingleBook && !mActivity.hasActiveSubscription) {
                intent.putExtra("ALLOW_SUB", true)
            }
            // Charges are passed only when learner charges apply and the last computed amount is
            // above zero.
            if (mActivity.learnerChargesApplied && pgCharges > 0) {
                intent.putExtra("PG_CHARGES", pgCharges)
            }
            mActivity.startActivity(intent)
        }
    }

    /**
     * Shows the promo code selection sheet.
     */
    private fun showPromoSheet() {
        // The sheet gets the codes from CartDataLoader and the current price; its choice comes
        // back through applyPromoCode.
        val model = PromoCodeModel(null, null, promoCodes, null)
        promoSheet = PromoCodeSheet.newInstance(model, mActivity.price)
        promoSheet?.show(mActivity.supportFragmentManager, "tag_sheet_transaction_fragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View ? {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // root.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_payment_details, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The connection is closed only if the client was ever built and is connected, since carts
        // on the server path never create it.
        if (this::billingClient.isInitialized  && billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Checkout verification task
     */
    private inner class CheckoutVerifyTask : AsyncTask<Void, Void, String>() {
        /**
         * Holds the checkout/final answer; its status alone decides success.
         */
        private var response: ApiResponse? = ApiResponse("", AppUtils.retryCount)

        override fun onPreExecute() {
            super.onPreExecute()
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg args: Void?): String {
            val params = HashMap<String, String>()
            try {
                params["apiVersion"] = "2"
                // The purchase's original JSON is sent as the payload when a purchase was stored.
                purchase?.originalJson?.let { params["payload"] = it }
                // Verification uses the order id made on the proceed click, tying the Play
                // purchase to that pretransaction.
                response = ApiClient.post("google-play/$orderId/checkout/final", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A 200 status is the only success; the body is not read.
            return if (response!!.statusCode == 200) "true" else "false"
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            binding.progressBar.visibility = View.GONE
            // Success opens the Play success screen; any other status shows a not-verified toast
            // and closes the activity.
            if (result == "true") openPaymentSuccess()
            else {
                Toast.makeText(requireContext(), mApp.getSpString(R.string.payment_not_verified,"payment_not_verified"), Toast.LENGTH_LONG).show()
                requireActivity().finish()
            }
        }
    }

    /**
     * Retries connecting the billing client up to three times.
     */
    fun reconnectBillingClient() {
        // successfulReconnect is set only inside the setup callback, and retries starts at 1 and
        // is raised by callbacks and caught exceptions.
        var successfulReconnect = false
        var retries = 1

        // The loop repeats while retries is at most 3 and no callback has reported success.
        do {
            try {
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        // A third callback with a failure code shows that code's error message.
                        retries++
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            successfulReconnect = true
                            // A successful reconnect continues the purchase with the same product
                            // query as the first connection.
                            queryInAppProductFor("${itemId!!}_${productId}")
                        } else if (retries == 3) showBillingError(result.responseCode)
                    }

                    override fun onBillingServiceDisconnected() {
                        // A disconnect during a retry starts a whole new round of retries.
                        reconnectBillingClient()
                    }
                })
            } catch (e: Exception) {
                e.message?.let { EventLogger.trackError("PaymentDetailFragment", it) }
                retries++
            }
        } while (retries <= 3 && !successfulReconnect)

        // If the loop ends without a reported success, the service-disconnected message is shown.
        if (!successfulReconnect) showBillingError(-1)
    }

    private fun getTotalPayable(): Double {
        // Price plus learner charges, rounded to two places; for example 800 plus 16.005 gives
        // about 816.01, depending on how AppUtils.round2 rounds.
        return AppUtils.round2(mActivity.price + pgCharges)
    }

}
