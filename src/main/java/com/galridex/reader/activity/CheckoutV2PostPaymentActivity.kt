/*
 * Shows the order confirmation screen after a checkout payment and decides where its one button
 * leads. onCreate reads the websiteV2 flag before setupLabels and initUserState, because
 * initUserState's branches depend on it, then logs a purchase analytics event from the intent
 * extras. initUserState fills the user fields and the new-user flag from a USER_JSON extra or from
 * separate extras, and it can start a background session sync. navigateNext uses those fields to
 * open home, SSO, email OTP, login or sign-up. When isNewUser or isWebsiteV2 holds, onStop calls
 * buildSignUpIntent, which saves the post-checkout user and bundle to the session.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.ApiError
import app.binding.ActivityCheckoutV2PostPaymentBinding
import app.data.DataSync
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppUtils
import app.util.PriceFormatter
import app.util.ProgressDialogHelper
import app.util.StoreKeys
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.onboarding.activities.CreateNewAccountActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.targetbatch.courses.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class CheckoutV2PostPaymentActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckoutV2PostPaymentBinding
    private val TAG = "CheckoutV2PostPaymentActi"

    private var userName: String? = null
    private var email: String? = null
    private var userPhone: String? = null
    private var userId: String? = null
    /**
     * Comes from the "password" extra, and only when there is no USER_JSON; an empty string means
     * no password was passed. performLogin falls back to it when userData is null.
     */
    private var password: String = ""
    private var isWebsiteV2: Boolean = false
    /**
     * Set from USER_JSON's "password" only on the newUser path, and otherwise left empty; it is
     * forwarded as PASSWORD_FROM_ORDER_DETAIL.
     */
    private var orderPassword: String = ""

    /**
     * A non-null value selects the JSON branch in initUserState and the JSON password source in
     * performLogin.
     */
    private var userData: JSONObject? = null
    private var isNewUser: Boolean = false
    /**
     * The same object is reused by every buildSignUpIntent call, so each put overwrites its key. A
     * utmSource written once stays in the object even if a later call skips that put.
     */
    private val userObject = JSONObject()
    private var courseId: String? = null

    private fun setupLabels() {
        binding.txtKeepLearning.text =
            applicationLevel.getLocalizedString(R.string.keep_learning_keep_growing , "keep_learning_keep_growing")
        binding.txtReceivedMessage.text =
            applicationLevel.getLocalizedString(R.string.has_been_successfully_received, "has_been_successfully_received")

        // May be null when the extra is missing; it is passed to the format string unchanged.
        val orderID: String? = intent.getStringExtra("ORDER_ID")
        binding.txtOrderId.text =
            applicationLevel.getFormattedLocalizedString(R.string.order_id, "order_id", orderID)
    }

    private fun initUserState() {
        binding.txtPrice.text = PriceFormatter.formatPrice(intent.getStringExtra("SUB_TOTAL"))
        try {
            // Stays null when there is no ITEMS bundle or no item_id, and any exception here is
            // swallowed.
            courseId = intent.getBundleExtra("ITEMS")?.getString("item_id")
        } catch (_: Exception) { }

        if (mSessionUtility.isLoggedIn) {
            // For a host item with community enabled, a non-empty scenesKey hides the button;
            // otherwise the button is labelled "open community".
            if (mSessionUtility.isOrgCommunityEnabled && intent.getBooleanExtra(
                    StoreKeys.INSTANCE.hostItemKey, false)) {
                val scenes = mSessionUtility.getOrgString("scenesKey")
                if (!scenes.isNullOrEmpty()) {
                    binding.btnLogin.visibility = View.GONE
                } else {
                    binding.btnLogin.text =
                        applicationLevel.getLocalizedString(R.string.open_community , "open_community")
                }
            } else
                binding.btnLogin.text =
                    applicationLevel.getLocalizedString(R.string.view_my_courses, "view_my_courses")

            // The progress dialog stays up until the sync callback reports either success or
            // error, and both paths dismiss it.
            if (intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false)) {
                ProgressDialogHelper.showProgress(this, true)
                ApiClient.registerSyncCallback(object : ApiClient.SyncCallback {
                    override fun onSuccess(userData: String) {
                        ProgressDialogHelper.dismiss()
                        // On success, DataSync.syncData runs on a new plain thread; a
                        // JSONException there is only printed.
                        Thread {
                            try {
                                DataSync.syncData()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }.start()
                    }

                    override fun onError(error: ApiError) {
                        ProgressDialogHelper.dismiss()
                    }
                })
            }
        } else {
            binding.btnLogin.text =
                applicationLevel.getLocalizedString(R.string.lets_get_started, "lets_get_started")

            try {
                val userJson = intent.getStringExtra("USER_JSON")
                // A missing extra gives null, so the separate-extras branch runs. Malformed JSON
                // throws a JSONException that is caught below, and fields set before the throw
                // keep their values.
                userData = if (userJson != null) JSONObject(userJson) else null

                if (userData != null) {
                    if (userData!!.has("userName")) {
                        userName = userData!!.getString("userName")
                    }
                    // Falls back to "userEmail". If neither key exists, getString throws and the
                    // catch ends the block, so phone, the new-user flag and setUserId are all
                    // skipped.
                    email = if (userData!!.has("email")) {
                        userData!!.getString("email")
                    } else {
                        userData!!.getString("userEmail")
                    }
                    try {
                        // When the org flag primaryFieldPhone equals "true" (case ignored),
                        // userPhone is used. Otherwise the order is phone, then preCheckoutPhone,
                        // then userPhone. A missing key leaves userPhone null.
                        userPhone = if ("true".equals(
                                mSessionUtility.getOrgString("primaryFieldPhone"),
                                ignoreCase = true
                            )
                        ) {
                            userData!!.getString("userPhone")
                        } else if (userData!!.has("phone")) {
                            userData!!.getString("phone")
                        } else if (userData!!.has("preCheckoutPhone")) {
                            userData!!.getString("preCheckoutPhone")
                        } else {
                            userData!!.getString("userPhone")
                        }
                    } catch (_: Exception) { }

                    // This path needs a "password" key; without one, getString throws and the rest
                    // of the block is skipped. With {"newUser": true, "password": "x"} the label
                    // stays "login" and no login runs.
                    if (userData!!.has("newUser") && !isWebsiteV2) {
                        isNewUser = userData!!.getBoolean("newUser")
                        if (userData!!.has("userId")) {
                            userId = userData!!.getString("userId")
                        }
                        orderPassword = userData!!.getString("password")
                        binding.btnLogin.text =
                            applicationLevel.getLocalizedString(R.string.login, "login")
                    }

                    // Example: with {"newUser": false, "password": "x"}, the password key is
                    // present and websiteV2 is off, so isNewUser flips to true, the label becomes
                    // "lets get started" and performLogin runs.
                    if (!isNewUser) {
                        if (userData!!.has("password") && !isWebsiteV2) {
                            isNewUser = true
                            binding.btnLogin.text =
                                applicationLevel.getLocalizedString(R.string.lets_get_started, "lets_get_started")
                            performLogin()
                        } else {
                            isNewUser = false
                            binding.btnLogin.text = applicationLevel.getLocalizedString(R.string.login, "login")
                        }
                    }
                } else {
                    userName = intent.getStringExtra("NAME")
                    email = intent.getStringExtra("EMAIL_ID")
                    userPhone = intent.getStringExtra("PHONE_NUMBER")
                    isNewUser = intent.getBooleanExtra("IS_NEW_USER_SIGNUP", false)
                    userId = intent.getStringExtra("userID")
                    password = intent.getStringExtra("password") ?: ""

                    if (!isNewUser) {
                        // A non-empty password extra means the order created the account, so the
                        // screen treats this as a new user and logs in right away.
                        if (password.isNotEmpty() && !isWebsiteV2) {
                            isNewUser = true
                            binding.btnLogin.text =
                                applicationLevel.getLocalizedString(R.string.lets_get_started, "lets_get_started")
                            performLogin()
                        } else {
                            isNewUser = false
                            binding.btnLogin.text = applicationLevel.getLocalizedString(R.string.login, "login")
                        }
                    }
                }

                // Only called when a user id was found, in either branch.
                userId?.let { applicationLevel.setUserId(it) }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun performLogin() {
        // On the JSON branch this reads "password" again. Both callers reach this point only after
        // that key was seen, or with the password extra when userData is null.
        mSessionUtility.setPassword(userData?.getString("password") ?: password)
        mSessionUtility.setUserEmail(email.toString().trim())
        // Sync user data in the background while a progress dialog is shown
        CoroutineScope(Dispatchers.Main).launch {
            ProgressDialogHelper.showProgress(this@CheckoutV2PostPaymentActivity, false)
            withContext(Dispatchers.IO) {
                DataSync.syncData()
                // Switches back to Main because the dialog is UI. Nothing here catches an
                // exception thrown by syncData.
                withContext(Dispatchers.Main) {
                    ProgressDialogHelper.dismiss()
                }
            }
        }
    }

    private fun navigateNext() {
        // A logged-in user goes home with the task cleared. The tab is COMMUNITY_CHAT only when
        // community is enabled and the item is a host item; otherwise it is LIBRARY.
        if (mSessionUtility.isLoggedIn) {
            val homeIntent = Intent(this, HomeActivity::class.java)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            homeIntent.putExtra("COURSE_ID", courseId)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (mSessionUtility.isOrgCommunityEnabled &&
                intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false)) {
                homeIntent.putExtra("GO_TO_TAB", "COMMUNITY_CHAT")
            }
            else {
                homeIntent.putExtra("GO_TO_TAB", "LIBRARY")
            }
            finish()
            startActivity(homeIntent)
        } else {
            val intent: Intent
            // The SSO intent gets no task flags, because the flags line further down sits only in
            // the non-SSO branch.
            if (mSessionUtility.getOrgFlagOr("ssoEnabled", false)) {
                intent = Intent(this, SSOActivity::class.java)
                intent.putExtra("IS_CART_READY", false)
                if (mSessionUtility.isOrgCommunityEnabled && this.intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false)) {
                    intent.putExtra("GO_TO_TAB", "COMMUNITY_CHAT")
                } else {
                    intent.putExtra("GO_TO_TAB", "LIBRARY")
                }
                // ssoLoginUrl is passed as the page the SSO screen loads.
                intent.putExtra("URL", mSessionUtility.getOrgString("ssoLoginUrl"))
            } else {
                // websiteV2 takes priority over isNewUser and sends the user to email OTP login
                // with the email prefilled.
                if (isWebsiteV2) {
                    intent = Intent(this, EmailPhoneLoginActivity::class.java)
                    intent.putExtra("is_login_with_email_otp", true)
                    intent.putExtra("is_from_login_page", false)
                    intent.putExtra("IS_POST_PAYMENT", true)
                    intent.putExtra("SHOW_NAME_FIELD", false)
                    intent.putExtra("EMAIL_ID", email)
                    intent.putExtra("COURSE_ID", courseId)
                    intent.putExtra("IS_SIGN_UP", false)
                    if (mSessionUtility.isOrgCommunityEnabled && this.intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false)) {
                        intent.putExtra("GO_TO_TAB", "COMMUNITY_CHAT")
                    } else {
                        intent.putExtra("GO_TO_TAB", "LIBRARY")
                    }
                } else if (isNewUser) {
                    intent = buildSignUpIntent()
                } else {
                    // Existing users get the phone number in formatted form plus a country code,
                    // both derived from userPhone.
                    intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("IS_POST_PAYMENT", true)
                    intent.putExtra("EMAIL_ID", email)
                    intent.putExtra("PHONE_NUMBER", getFormattedPhoneNumber2())
                    intent.putExtra("CCP", AppUtils.getPhoneCountryCode(this, userPhone))
                    intent.putExtra("COURSE_ID", courseId)
                    if (mSessionUtility.isOrgCommunityEnabled && this.intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false)) {
                        intent.putExtra("GO_TO_TAB", "COMMUNITY_CHAT")
                    } else {
                        intent.putExtra("GO_TO_TAB", "LIBRARY")
                    }
                    intent.putExtra("IS_SIGN_UP", false)
                }
                // Clears the back stack, so returning from login does not land on this
                // confirmation screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            startActivity(intent)
            finish()
        }
    }

    /**
     * Derives the dialing code from userPhone and formats the number with it; a null userPhone is
     * passed through to AppUtils as-is.
     */
    private fun getFormattedPhoneNumber2(): String {
        val dc = AppUtils.getDialingCode(this, userPhone)
        return AppUtils.getFormattedPhoneNumber(userPhone, dc)
    }

    private fun buildSignUpIntent(): Intent {
        // org.json removes the key when the value is null, so a missing email or name leaves that
        // key out of the object.
        userObject.put("email", email)
        userObject.put("type", "external")
        userObject.put("role", "student")
        userObject.put("fname", userName)
        userObject.put("signUp", "true")
        if (mSessionUtility.utmSource.isNotEmpty()) {
            userObject.put("utmSource", mSessionUtility.utmSource)
        }

        val intent = Intent(this, CreateNewAccountActivity::class.java)
        // All of the launching extras are copied first, so the puts that follow override keys such
        // as COURSE_ID and PHONE_NUMBER.
        intent.putExtras(this.intent).putExtra("USER_OBJ", userObject.toString())
        intent.putExtra("IS_POST_PAYMENT", true)
        intent.putExtra("IS_NEW_USER_SIGNUP", isNewUser)
        intent.putExtra("PASSWORD_FROM_ORDER_DETAIL", orderPassword)
        intent.putExtra("PHONE_NUMBER", getFormattedPhoneNumber2())
        intent.putExtra("CCP", AppUtils.getPhoneCountryCode(this, userPhone))
        intent.putExtra("COURSE_ID", courseId)
        // Same tab rule as navigateNext: COMMUNITY_CHAT only for a host item with community
        // enabled.
        intent.putExtra("GO_TO_TAB", if ((mSessionUtility.isOrgCommunityEnabled) &&
                (this.intent.getBooleanExtra(StoreKeys.INSTANCE.hostItemKey, false))) {
            "COMMUNITY_CHAT"
        } else {
            "LIBRARY"
        })

        if (isWebsiteV2) {
            intent.putExtra("EMAIL_ID", email)
        }

        // Persists the user and the final extras. onStop depends on this side effect and discards
        // the returned intent.
        mSessionUtility.savePostCheckoutUser(userObject)
        mSessionUtility.savePostCheckoutBundle(intent.extras)
        return intent
    }

    /**
     * Re-saves the sign-up state whenever the screen stops, so it is stored even if the button is
     * never tapped.
     */
    override fun onStop() {
        if (isNewUser || isWebsiteV2) {
            buildSignUpIntent()
        }
        super.onStop()
    }

    private fun onContinueClicked(view: View) {
        navigateNext()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutV2PostPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before initUserState, whose branches and navigateNext read isWebsiteV2.
        isWebsiteV2 = mSessionUtility.getOrgSectionFlag("UIConfig", "websiteV2", false)
        setupLabels()
        initUserState()
        binding.btnLogin.setOnClickListener { onContinueClicked(it) }

        // The array holds a single element, and that element is null when there is no ITEMS extra.
        val items = arrayOf(intent.getBundleExtra("ITEMS"))
        val countryCode = mSessionUtility.getOrgCountryCode()
        // A missing amount is sent as the string "0.0".
        val totalPayable = intent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0.0).toString()
        val orderId = intent.getStringExtra("ORDER_ID")

        AnalyticsTracker.trackPurchase(
            itemsBundle = items,
            currency = countryCode,
            revenue = totalPayable,
            couponName = null,
            transactionId = orderId,
            affiliation = true,
            analyticData = null,
            membershipId = intent.getStringExtra(StoreKeys.INSTANCE.membershipIdKey),
            courseId = intent.getStringExtra(StoreKeys.INSTANCE.courseIdKey),
            packageId = intent.getStringExtra(StoreKeys.INSTANCE.packageIdKey),
            itemPurchaseType = intent.getStringExtra(StoreKeys.INSTANCE.itemPurchasedTypeKey),
            finalPrice = intent.getDoubleExtra(StoreKeys.INSTANCE.finalPriceKey, 0.0),
            amountSaved = intent.getDoubleExtra(StoreKeys.INSTANCE.amountSavedKey, 0.0),
            walletCoinsApplied = intent.getBooleanExtra(StoreKeys.INSTANCE.walletCoinsAppliedKey , false),
            promoCodeApplied = intent.getBooleanExtra(StoreKeys.INSTANCE.promoCodeAppliedKey , false),
            planType = intent.getStringExtra(StoreKeys.INSTANCE.planTypeKey)
        )
    }
}
