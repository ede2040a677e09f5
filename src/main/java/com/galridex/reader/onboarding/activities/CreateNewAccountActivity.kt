/*
 * Runs the account-creation screen: it checks the name, email and password fields, builds a JSON
 * user record, and sends it down one of several sign-up paths. Which path is taken depends on
 * launch extras and organisation settings. The mutable userObject field is the shared record: init
 * and readIntentExtras seed it, onSignUpClicked and the phone helpers add to it, and it is passed
 * on as the USER_OBJ extra to the custom-fields or OTP screens. Requests go to the view model as
 * EventController events. renderState reacts to each result, chaining sign-up into login, login
 * into a user fetch, and the user fetch into session setup and navigation.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import app.api.ApiError
import app.binding.ActivityCreateNewAccountBinding
import app.login.AuthResult
import app.login.EventController
import app.login.LoginModel
import app.login.LoginResult
import app.login.OnBoardingViewModel
import app.login.OnBoardingViewState
import app.login.SendPhoneOtpSignupResult
import app.login.SignUpResult
import app.login.SignUpWithEmailOtpResult
import app.login.UpdateProfileResult
import app.model.UserModel
import app.model.UserProfileFieldsResponse
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppUtils
import app.util.DownloadUtils
import app.util.DpConverter
import app.util.GenUtil
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.SSOActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.targetbatch.courses.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject
import java.io.File

/**
 * The three type arguments tie this screen to OnBoardingViewModel. Every server call goes out
 * through viewModel.onViewEvent, and the results come back through renderState.
 */
class CreateNewAccountActivity : BaseMviActivity<
        OnBoardingViewState,
        EventController,
        OnBoardingViewModel>() {

    /**
     * True when the user reaches this screen after paying. It comes from the IS_POST_PAYMENT
     * extra, or from post-checkout data saved in the session (see readIntentExtras). It enables
     * the exit confirmation and the update-profile path.
     */
    private var isPostPayment = false
    /**
     * Set in onCreate from IS_SINGLE_CLICK_CHECKOUT. When true, init replaces userObject with the
     * single-click user JSON from the session, and sign-up always goes through submitPhoneSignup.
     */
    private var isSingleClickCheckout = false
    private var isNewUserSignup = false
    /**
     * True when the organisation string primaryFieldPhone equals "true" in any letter case. It
     * shows the phone row, and it sends the regular sign-up branch through the phone OTP flow.
     */
    private var isPhonePrimaryField = false
    lateinit var binding: ActivityCreateNewAccountBinding
    /**
     * Kept as a string; only the exact value "true" routes to billing after sign-in.
     */
    private var cartReady: String? = null
    /**
     * Organisation config parsed as UserProfileFieldsResponse. Only its fields flagged
     * showOnSignup decide whether the custom-fields screen is shown.
     */
    private var cartItems: UserProfileFieldsResponse? = null
    private var bookEntityFlag = false
    private var goToTab: String? = null
    private var courseWebUrl: String? = null
    /**
     * Passed on unchanged to CustomFieldsActivity in the post-payment branch. It stays empty when
     * the extra is absent.
     */
    private var passwordFromOrderDetail = ""
    /**
     * Accumulates the user record across the flows. It can be replaced wholesale in init,
     * readIntentExtras or onSignUpClicked, so code that reads it must run after those assignments.
     */
    private var userObject = JSONObject()

    /**
     * Builds the full number from the country picker plus the trimmed local digits, then either
     * reports one validation toast or starts the OTP request.
     */
    private fun submitPhoneSignup() {
        val phoneNumber = binding.ccp.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text.toString().trim().toString()
        val errorMsg = when {
            phoneNumber.isEmpty() -> mApp.getLocalizedString(
                R.string.please_enter_your_mobile_number,
                "please_enter_your_mobile_number"
            )

            // For India numbers, the local part alone must be exactly 10 characters. For example,
            // "+91" with "98765" has length 5, so the valid-number toast is shown.
            phoneNumber.startsWith("+91") && binding.edtPhoneNumber.text.toString().trim().toString().length != 10 -> {
                mApp.getLocalizedString(
                    R.string.please_enter_a_valid_mobile_number,
                    "please_enter_a_valid_mobile_number"
                )
            }

            // This is checked on the combined string. For example, "+1" plus "23" gives "+123",
            // which has length 4 and is rejected; "+1" plus "234" passes.
            phoneNumber.length < 5 -> {
                mApp.getLocalizedString(
                    R.string.please_enter_a_valid_mobile_number,
                    "please_enter_a_valid_mobile_number"
                )
            }

            else -> {
                userObject.put("phone", phoneNumber)
                // +91 numbers are verified by phone OTP. All other numbers go through the email
                // OTP request, tagged "signedIn" for single-click checkout and "signup" otherwise.
                if (phoneNumber.startsWith("+91")) {
                    requestPhoneOtp(phoneNumber)
                } else {
                    sendPhoneSignupRequest(
                        if (isSingleClickCheckout) {
                            "signedIn"
                        } else {
                            "signup"
                        }
                    )
                }
                // The return skips the toast below, which only runs for the error branches.
                return
            }
        }
        DpConverter.showToast(errorMsg)
    }

    /**
     * Wraps the sign-up data into a SignUpWithEmailOtpEvent. The whole userObject, including
     * ipInfo when present, is sent as a JSON string.
     */
    private fun sendSignupEvent(source: String, ip: String, userObject: JSONObject, userEmail: String, name: String) {
        viewModel.onViewEvent(
            EventController.SignUpWithEmailOtpEvent(
                userEmail,
                source,
                name,
                ip,
                userObject.toString()
            )
        )
    }


    /**
     * Each branch chains the validators with &&, so only the first failing field gets its error
     * shown in a click. Example: with an empty name and a bad email, only the name error appears.
     */
    private fun onSignUpClicked() {
        if (isSingleClickCheckout) {
            if (validateName() && validateEmail() && validatePassword()) {
                userObject.put("email", mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text)
                userObject.put("fname", binding.edtName.text.toString())
                userObject.put("password", binding.edtPassword.text.toString())

                submitPhoneSignup()
            }
            return
        }

        if (isPostPayment) {
            if (validateName() && validateEmail() && validatePassword()) {
                userObject.put("email", mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text)
                userObject.put("fname", binding.edtName.text.toString())
                userObject.put("password", binding.edtPassword.text.toString())
                // Marks the record for the checkout flow. It is then sent to the server either
                // directly through fetchIpInfoThenLogin or after CustomFieldsActivity.
                userObject.put("checkoutV2", true)

                val fieldsToShow = cartItems
                    ?.fields
                    ?.filter { it.showOnSignup == true }
                // A null config, null fields or no showOnSignup fields all count as empty, so the
                // profile update goes out straight away.
                if (fieldsToShow.isNullOrEmpty()) {
                    fetchIpInfoThenLogin()
                } else {
                    startActivity(
                        Intent(this, CustomFieldsActivity::class.java)
                            .putExtras(intent.extras ?: Bundle())
                            .putExtras(intent)
                            .putExtra("USER_OBJ", userObject.toString())
                            .putExtra("IS_POST_PAYMENT", true)
                            .putExtra("IS_NEW_USER_SIGNUP", isNewUserSignup)
                            .putExtra("PASSWORD_FROM_ORDER_DETAIL", passwordFromOrderDetail)
                            .putExtra("GO_TO_TAB", goToTab)
                    )
                }
            }
        } else if (validateName() && validateEmail() && validatePassword()) {
            try {
                // Consent is reported only when the organisation requires marketing consent;
                // otherwise null is passed.
                AnalyticsTracker.trackSignUpClicked(
                    binding.edtReferralCode.text.toString(),
                    consent = if (mSessionUtility.isFeatureEnabled("marketingConsentRequired")) binding.cbMarketingConsent.isChecked else null
                )

                // A fresh record is built here, separate from userObject. The userObject field
                // only takes it over when phone is the primary field.
                val userObj = JSONObject()
                mApp.getUserId()
                val organisationId = mSessionUtility.getOrgId()
                val userEmail = mSessionUtility.getOrgAlias() + "-"

                // Populate userObject
                if (mSessionUtility.isFeatureEnabled("marketingConsentRequired"))
                    userObj.put("provideMarketingConsent", binding.cbMarketingConsent.isChecked)
                userObj.put("fname", binding.edtName.text.toString())
                userObj.put("password", binding.edtPassword.text.toString())
                userObj.put("phone", binding.ccp.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text)
                userObj.put("email", userEmail + binding.edtEmail.text)
                userObj.put("type", "external")
                userObj.put("role", "student")
                // The referral code is sent only when referral marketing is on and the field is
                // not empty.
                if (mSessionUtility.isReferralMarketing() && binding.edtReferralCode.text.toString().isNotEmpty()) {
                    userObj.put("referralCode", binding.edtReferralCode.text.toString())
                }

                if (mSessionUtility.getUtmSource().isNotEmpty()) {
                    userObj.put("utmSource", mSessionUtility.getUtmSource())
                }

                mApp.setOrganisationId(organisationId)

                // In phone-primary mode, the new record replaces userObject, because
                // submitPhoneSignup and the OTP helpers read from the field.
                if (isPhonePrimaryField) {
                    userObject = userObj
                    submitPhoneSignup()
                } else {

                    val fieldsToShow = cartItems
                        ?.fields
                        ?.filter { it.showOnSignup == true }

                    if (fieldsToShow.isNullOrEmpty()) {
                        // Add the intent's signup params to userObj
                        viewModel.onViewEvent(
                            EventController.SignUpEvent(
                                GenUtil.addSignUpParams(
                                    userObj,
                                    intent
                                ).toString()
                            )
                        )
                    } else {
                        // Custom fields are pending, so the code first checks whether the
                        // credentials already belong to an account before opening that screen.
                        checkIfNewUser(userObj)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the post-payment profile update for the current user id. On success the record
     * includes the IP lookup result under ipInfo. On error it is sent without it, so the update
     * goes out either way. The result arrives as updateProfileResult.
     */
    private fun fetchIpInfoThenLogin() {
        ApiClient.fetchIpInfo(object : ApiClient.IpInfoCallback {
            override fun onError(error: ApiError?) {
                viewModel.onViewEvent(
                    EventController.UpdateProfileEvent(
                        mApp.getUserId(),
                        userObject.toString()
                    )
                )
            }

            override fun onSuccess(ipInfoJson: JSONObject) {
                userObject.put("ipInfo", ipInfoJson)
                viewModel.onViewEvent(
                    EventController.UpdateProfileEvent(
                        mApp.getUserId(),
                        userObject.toString()
                    )
                )
            }
        })
    }

    /**
     * Tries the alias-prefixed email and password against the server. A non-empty success body is
     * treated as a login for an existing account. An empty body, or most failures, leads to the
     * custom-fields sign-up screen.
     */
    private fun checkIfNewUser(userObj: JSONObject) {
        binding.rlProgress.progressBar.visibility = View.VISIBLE
        ApiClient.validateUser(
            token = mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text,
            password = binding.edtPassword.text.toString(),
            callback = object : ApiClient.TextCallback {
                override fun onFailure(error: ApiError?) {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    Log.d("checkIfNewUser", "onFailure: ${error?.message}")
                    try {
                        // The failure message is expected to be a JSON body. If parsing throws,
                        // the catch below still opens the custom-fields screen.
                        val errorObj = JSONObject(error?.message)
                        if (!error?.message.isNullOrEmpty() && errorObj.has("errorCode")) {
                            // Error code 100 means the email is already registered, so sign-up
                            // stops with a toast. Any other code continues to sign-up.
                            if (errorObj.getInt("errorCode") == 100) {
                                DpConverter.showLongToast(
                                    mApp.getLocalizedString(
                                        R.string.email_id_exists_alert,
                                        "email_id_exists_alert"
                                    )
                                )
                            } else {
                                openSignupCustomFields(userObj)
                            }
                        } else {
                            openSignupCustomFields(userObj)
                        }
                    } catch (e: Exception) {
                        openSignupCustomFields(userObj)
                    }
                }

                override fun onSuccess(response: String) {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // The response carries auth tokens, so only its length is logged
                    Log.d("checkIfNewUser", "onSuccess: ${response.length} chars")
                    if (response.isNotEmpty()) {
                        handleLoginSuccess(response)
                    } else {
                        openSignupCustomFields(userObj)
                    }
                }
            }
        )
    }

    /**
     * Runs at the end of init, so it can override isPostPayment and userObject after init has set
     * them.
     */
    private fun readIntentExtras() {
        isNewUserSignup = intent.getBooleanExtra("IS_NEW_USER_SIGNUP", false)
        if (intent.getStringExtra("PASSWORD_FROM_ORDER_DETAIL") != null) {
            passwordFromOrderDetail = intent.getStringExtra("PASSWORD_FROM_ORDER_DETAIL")!!
        }
        isPostPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)

        // Restores an interrupted post-payment sign-up from the session, but only when both the
        // saved user JSON and the saved bundle exist. The bundle is merged into this intent so
        // that later forwarding carries its extras too.
        if (!isPostPayment && mSessionUtility.getPostCheckoutUserJson() != null && mSessionUtility.getPostCheckoutBundle() != null) {
            isPostPayment = true
            intent.putExtras(mSessionUtility.getPostCheckoutBundle())
            userObject = mSessionUtility.getPostCheckoutUserJson()
        }
    }

    /**
     * Only runs for post-payment or single-click checkout, where userObject already holds the
     * buyer's details. It prefers the "email" key and falls back to "userEmail".
     */
    private fun prefillEmailAndName() {
        if (isPostPayment || isSingleClickCheckout) {
            var email = if (userObject.has("email")) {
                userObject.getString("email")
            } else {
                userObject.getString("userEmail")
            }

            if (email.contains(mSessionUtility.getOrgAlias() + "-")) {
                email = email.replace(mSessionUtility.getOrgAlias() + "-", "")
            }

            binding.edtEmail.setText(email)

            if (userObject.has("fname")) {
                binding.edtName.setText(userObject.getString("fname"))
            }
        }
    }

    /**
     * Leading and trailing characters up to the space character are trimmed before the check, but
     * the untrimmed text is what later gets stored. On success the error is cleared and the error
     * slot is disabled.
     */
    private fun validateEmail(): Boolean {
        val email = binding.edtEmail.text.toString()

        if (!AppUtils.isValidEmail(email.trim { it <= ' ' })) {
            binding.inputLayoutEmail.error = mApp
                .getLocalizedString(
                    R.string.valid_email_id_alert,
                    "valid_email_id_alert"
                )

            return false
        } else {
            binding.inputLayoutEmail.error = null
        }

        binding.inputLayoutEmail.isErrorEnabled = false

        return true
    }

    /**
     * Only an empty field is rejected. A name made of spaces passes, because nothing is trimmed
     * here.
     */
    private fun validateName(): Boolean {
        if (binding.edtName.text.toString().isEmpty()) {
            binding.inputLayoutName.error = mApp
                .getLocalizedString(
                    R.string.enter_your_name,
                    "enter_your_name"
                )
            return false
        } else {
            binding.inputLayoutName.error = null
        }

        binding.inputLayoutName.isErrorEnabled = false

        return true
    }

    /**
     * The checks run in order: empty, then the organisation password policy, then a minimum length
     * of 6. The first failure sets its message and removes the error icon. For example, "abc12"
     * with the policy off fails only on length, with 5 characters.
     */
    private fun validatePassword(): Boolean {
        val password = binding.edtPassword.text.toString().trim { it <= ' ' }

        if (password.isEmpty()) {
            binding.inputLayoutPassword.error = mApp
                .getLocalizedString(
                    R.string.please_enter_your_password,
                    "please_enter_your_password"
                )
            binding.inputLayoutPassword.setErrorIconDrawable(null)
            return false

        } else if (mSessionUtility.isPasswordPolicyRequired() && !AppUtils.isValidPassword(password)) {

            binding.inputLayoutPassword.error = mApp
                .getLocalizedString(
                    R.string.error_password_character,
                    "error_password_character"
                )
            binding.inputLayoutPassword.setErrorIconDrawable(null)
            return false

        } else if (password.length < 6) {

            binding.inputLayoutPassword.error = mApp
                .getLocalizedString(
                    R.string.error_password_length,
                    "error_password_length"
                )
            binding.inputLayoutPassword.setErrorIconDrawable(null)
            return false
        } else {
            binding.inputLayoutPassword.error = null

        }

        binding.inputLayoutPassword.isErrorEnabled = false

        return true
    }

    /**
     * Applies a successful login response. It stores organisation id, user id and tokens on the
     * application object, saves the session, starts a sync of downloaded courses, and requests the
     * user profile. The reply to that request drives renderState's userResult branch.
     */
    private fun handleLoginSuccess(response: String) {
        binding.rlProgress.progressBar.visibility = View.GONE
        val testObject = Gson().fromJson(response, LoginModel::class.java)

        // set user token here for further api calls
        if (testObject != null) {
            mApp.setOrganisationId(testObject.id)
            mApp.setUserId(testObject.userId)
            mApp.setSessionAuthToken(testObject.authToken)
            mApp.setSessionMicroToken(testObject.microToken)
            mApp.setCommunityToken(testObject.communityToken)

            // The same response is parsed again as raw JSON, because the downloadedCourses array
            // is read by key and stored as its JSON string.
            val loginJson = JSONObject(response)
            if (loginJson.has("downloadedCourses")) {
                val jsonA = loginJson.getJSONArray("downloadedCourses")
                mSessionUtility.setDownloadedCoursesCount(jsonA.toString())
            }

            // Save in session
            mSessionUtility.saveLoginDetails(
                testObject.userEmail,
                binding.edtPassword.text.toString(),
                testObject.phone,
                "",
                testObject.userId,
                testObject.authToken,
            )
            // The session email keeps the alias prefix, matching the login token format.
            mSessionUtility.setUserEmail(mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text)

            // The sync runs in a coroutine on the main dispatcher. This method does not wait for
            // it before sending GetUserEvent.
            CoroutineScope(
                Dispatchers
                    .Main
            ).launch {
                AppUtils.syncDownloadedCourses(
                    mSessionUtility.getDownloadedCourseIds()
                )
            }

            viewModel.onViewEvent(EventController.GetUserEvent)
        }
    }

    /**
     * Builds signupParams from the launch source, which defaults to "other", and sourceId. In
     * org.json, a null sourceId leaves that key out. The email OTP sign-up event is then sent with
     * the alias removed from the email, and the IP lookup adds ipInfo and an IP when it succeeds.
     */
    private fun sendPhoneSignupRequest(source: String) {
        val signupParams = JSONObject()
        val sourceExtra = intent?.getStringExtra("source") ?: "other"
        signupParams.put("source", sourceExtra)
        signupParams.put("sourceId", intent?.getStringExtra("sourceId"))
        userObject.put("signupParams", signupParams)
        userObject.put("phone", binding.ccp.selectedCountryCodeWithPlus + binding.edtPhoneNumber.text)

        ApiClient.fetchIpInfo(object : ApiClient.IpInfoCallback {
            override fun onError(error: ApiError?) {
                // If the IP lookup fails, the request is still sent, just with a null IP and no
                // ipInfo.
                viewModel.onViewEvent(
                    EventController.SignUpWithEmailOtpEvent(
                        userObject.getString("email").toString().replace(mSessionUtility.getOrgAlias() + "-", ""),
                        source,
                        userObject.getString("fname").toString(),
                        null,
                        userObject.toString()
                    )
                )
            }

            override fun onSuccess(ipInfoJson: JSONObject) {
                userObject.put("ipInfo", ipInfoJson)
                // A missing "ip" key gives an empty string, not an exception.
                val ipAddress = ipInfoJson.optString("ip", "")

                sendSignupEvent(source, ipAddress, userObject,
                    userObject.getString("email").toString().replace(mSessionUtility.getOrgAlias() + "-", ""),
                    userObject.getString("fname").toString())
            }
        })
    }

    /**
     * Both email and password must already be in userObject. onSignUpClicked puts them there
     * before calling submitPhoneSignup; otherwise getString throws.
     */
    private fun requestPhoneOtp(phoneNumber: String) {
        val userEmail = userObject.getString("email").replace(
            mSessionUtility.getOrgAlias() + "-",
            ""
        )
        val password = userObject.getString("password")
        viewModel.onViewEvent(
            EventController.SendPhoneOtpEvent(
            phoneNumber,
            "YOUR_OTP_APP_ID",
            false,
            false,
            userEmail,
            password
        )
        )
    }

    /**
     * The getter is renamed for the JVM because a Kotlin property named viewModel would otherwise
     * compile to getViewModel(), which clashes with the overridden method below.
     */
    @get:JvmName("onBoardingViewModel")
    val viewModel: OnBoardingViewModel by viewModels()

    override fun getViewModel(): OnBoardingViewModel = viewModel

    /**
     * Each result field of the state is handled on its own, and more than one can be non-null at
     * once. In every block, Idle shows the progress bar, and Success or Failure hides it.
     */
    override fun renderState(viewState: OnBoardingViewState) {
        viewState.userResult?.let { result ->
            when (result) {
                is AuthResult.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE

                    val userJsonString = result.userJson
                    val testObj = Gson().fromJson(userJsonString, UserModel::class.java)
                    if (testObj != null) {
                        mApp.setUserId(testObj.id)
                        mSessionUtility.setUserJson(userJsonString)
                        AnalyticsTracker.onUserLoggedIn()
                        // The sign-up method is always reported as "email" here, whichever path
                        // led to the login.
                        AnalyticsTracker.trackSignUpCompleted(
                            "email",
                            binding.edtReferralCode.text.toString(),
                            consent = binding.cbMarketingConsent.isChecked
                        )

                        AppUtils.onLoginCompleted(this)
                        finish()

                        // Segment identify and track calls run only when analytics is enabled for
                        // the app.
                        if (mApp.isAnalyticsEnabled()) {
                            Analytics.with(this)
                                .identify(
                                    mApp.getUserId(),
                                    Traits()
                                        .putEmail(mSessionUtility.getUserEmail())
                                        .putName(mSessionUtility.getUserField("fname"))
                                        .putPhone(mSessionUtility.getUserField("phone"))
                                        .putCreatedAt(AppUtils.formatTimeMillis(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")),
                                    null
                                )

                            Analytics.with(this)
                                .track(
                                    "user_sign_in",
                                    Properties()
                                        .putValue("userId", mApp.getUserId())
                                        .putValue("createdAt", AppUtils.formatTimeMillis(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                        .putValue("deviceCategory", mSessionUtility.getPreference("device_category"))
                                        .putValue("deviceType", "Android")
                                )
                        }

                        val downloadPath = mSessionUtility.getDownloadBasePath("")

                        // With no saved download base path, the default download directory is
                        // switched to its dot-prefixed form. For example, ".../Download" becomes
                        // ".../.Download". The path is saved only if markDownloadedBooks finds the
                        // user's folder and returns true.
                        if (downloadPath.isEmpty()) {
                            // DownloadPath dir is empty, set value
                            var path: String = DownloadUtils.getDownloadDirectory(this)
                            if (!path.contains(".Download"))
                                path = path.replace("Download", ".Download")

                            val userPath = "$path/${mApp.getUserId()}"

                            val downloadDir = File(userPath)
                            // Check if dir exists or not
                            if (downloadDir.exists()) {
                                // Check for file
                                val result = AppUtils.markDownloadedBooks(
                                    downloadDir
                                )

                                if (result) {
                                    // Set DownloadPath & new Count
                                    mSessionUtility.setDownloadPath(path, "")
                                    mSessionUtility.setNewDownloadPath()
                                }
                            }
                        } else {
                            // Get count of Downloads
                            val count = DownloadUtils.countDownloads(mSessionUtility)

                            var path = downloadPath
                            // The user id is added to the path only if it is not already part of
                            // it. For example, base "/x/.Download" and user "42" give
                            // "/x/.Download/42".
                            if (!downloadPath.contains(mApp.getUserId()))
                                path = "${mSessionUtility.getDownloadBasePath("")}/${mApp.getUserId()}"

                            val downloadDir = File(path)
                            // Check if dir exists or not
                            if (downloadDir.exists()) {
                                // Check for file
                                if (AppUtils.countDownloadedBooks(downloadDir) > count)
                                    AppUtils.markDownloadedBooks(
                                        downloadDir
                                    )
                            }
                        }
                        // The destination is checked in order: a course URL opens the landing
                        // page; otherwise a ready cart opens billing; otherwise Home opens as a
                        // new task, unless the book-entity flag is set.
                        if (courseWebUrl != null) {
                            val intent1 = AppUtils.getLandingPageIntent(this)
                            intent1.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(intent1)
                        } else {
                            if (cartReady == "true") {
                                val intent = Intent(this, BillingDetailsActivity::class.java)
                                startActivity(intent)
                            } else if (!bookEntityFlag) {
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                intent.putExtra("IS_FROM_LOGIN_REGISTER", true)
                                intent.putExtra("IS_SIGN_UP", true)
                                intent.putExtra("GO_TO_TAB", goToTab)
                                // For the ORDER_DETAILS tab, the original launch extras are passed
                                // to Home along with the sign-up flags.
                                if (goToTab.equals("ORDER_DETAILS")) {
                                    intent.putExtras(getIntent().getExtras()!!)
                                }
                                startActivity(intent)
                            }
                            finish()
                        }
                    }
                }
                is AuthResult.Failure -> binding.rlProgress.progressBar.visibility = View.GONE
                is AuthResult.Idle -> binding.rlProgress.progressBar.visibility = View.VISIBLE
            }
        }

        // A successful login hands the raw JSON to handleLoginSuccess, which in turn requests the
        // user profile.
        viewState.loginResult?.let { result ->
            when (result) {
                is LoginResult.Success -> handleLoginSuccess(result.loginJson)
                is LoginResult.Idle -> binding.rlProgress.progressBar.visibility = View.VISIBLE
                is LoginResult.Failure -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    DpConverter.showToast(mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                }
            }
        }

        viewState.signUpResult?.let { result ->
            when (result) {
                is SignUpResult.Success -> {
                    // The account was created. It logs in with the alias-prefixed email and the
                    // typed password only when the server returned a uuid; otherwise nothing
                    // further is sent.
                    if (!result.uuid.isNullOrEmpty()) {
                        viewModel.onViewEvent(
                            EventController.LoginEvent(mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text, binding.edtPassword.text.toString())
                        )
                    }
                }
                is SignUpResult.Idle -> binding.rlProgress.progressBar.visibility = View.VISIBLE
                is SignUpResult.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    DpConverter.showToast(
                        if (!result.error.message.isNullOrEmpty()) result.error.message
                        else mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                    )
                }
            }
        }

        viewState.updateProfileResult?.let { result ->
            when (result) {
                is UpdateProfileResult.Success -> {
                    // For post-payment users, the saved checkout data is cleared so
                    // readIntentExtras will not restore it again, and then the user is logged in.
                    try {
                        if (isPostPayment) {
                            mSessionUtility.savePostCheckoutUser(null)
                            mSessionUtility.savePostCheckoutBundle(null)

                            mSessionUtility.setPassword(userObject.getString("password"))
                            viewModel.onViewEvent(
                                EventController.LoginEvent(mSessionUtility.getOrgAlias() + "-" + binding.edtEmail.text, binding.edtPassword.text.toString())
                            )
                        }
                        DpConverter.closeKeyboard(this)
                    } catch (e: Exception) { e.printStackTrace() }
                }
                is UpdateProfileResult.Idle -> {}
                is UpdateProfileResult.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    DpConverter.showErrorDialog(this, result.error?.message)
                }
            }
        }

        // The phone OTP was requested. Its outcome decides whether the phone verification screen
        // opens.
        viewState.sendPhoneOtpSignupResult?.let { result ->
            when (result) {
                is SendPhoneOtpSignupResult.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        // Only an explicit false stops the flow here; a null flag continues to the
                        // OTP screen.
                        if (result.verifyEmailPhone.signUpEmailSent == false) {
                            DpConverter.showToast(result.verifyEmailPhone.message)
                            return
                        }

                        // The OTP value and a mode flag are stored in userObject, which is passed
                        // on to EmailPhoneLoginActivity with phone verification.
                        val otp = result.verifyEmailPhone.otp
                        userObject.put("otp", otp)
                        if (isSingleClickCheckout) {
                            userObject.put("phoneOTPLoginUnverified", true)
                        } else {
                            userObject.put("IS_SIGN_UP", true)
                        }

                        startActivity(
                            Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(intent.extras ?: Bundle())
                                .putExtra("PRIMARY_FIELD_VERIFICATION", "phone")
                                .putExtra("IS_VERIFY_PHONE", false)
                                .putExtras(intent)
                                .putExtra("USER_OBJ", userObject.toString())
                        )
                        DpConverter.hideKeyboard(this, binding.edtPhoneNumber)
                        // This return leaves renderState, so any later result blocks in the same
                        // state are not rendered in this pass.
                        return
                    } else {
                        DpConverter.showToast(result.verifyEmailPhone?.message)
                    }
                }
                is SendPhoneOtpSignupResult.Idle -> binding.rlProgress.progressBar.visibility = View.VISIBLE
                is SendPhoneOtpSignupResult.Error -> {
                    Log.d("CreateNewAccountActivity", "renderViewState: ${result.error}")
                    binding.rlProgress.progressBar.visibility = View.GONE
                    // A 408 error means the OTP request timed out. It is tracked, shown as a
                    // toast, and the back button is clicked, which finishes the screen.
                    if (result.error.errorCode != null && result.error.errorCode == 408) {
                        AnalyticsTracker.trackEvent(AnalyticsTracker.EventNames.otpRequestTimeout)
                        DpConverter.showToast(
                            result.error?.message
                        )
                        binding.ibBack.performClick()
                        return
                    } else {
                        DpConverter.showErrorDialog(this, result.error?.message)
                    }
                }
            }
        }

        viewState.signUpWithEmailOtpResult?.let { result ->
            when (result) {
                is SignUpWithEmailOtpResult.Success -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    if (!isFinishing) {
                        // The result is a JSON string. Only a true "response" opens the email
                        // verification screen; otherwise the server message is shown, or a generic
                        // message if it is missing.
                        val json = JSONObject(result.response)
                        val response = json.optBoolean("response")
                        if (response) {
                            // Open email otp screen
                            userObject.put("IS_SIGN_UP", true)
                            if (isSingleClickCheckout) {
                                userObject.put("phoneOTPLoginUnverified", true)
                            }
                            startActivity(
                                Intent(this, EmailPhoneLoginActivity::class.java)
                                    .putExtras(intent.extras ?: Bundle())
                                    .putExtra("PRIMARY_FIELD_VERIFICATION", "email")
                                    .putExtra("IS_VERIFY_PHONE", false)
                                    .putExtras(intent)
                                    .putExtra("USER_OBJ", userObject.toString())
                            )
                            DpConverter.hideKeyboard(this, binding.edtPhoneNumber)
                        } else {
                            DpConverter.showToast(
                                json.optString(
                                    "message",
                                    mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                                )
                            )
                        }
                    }
                }
                is SignUpWithEmailOtpResult.Error -> {
                    binding.rlProgress.progressBar.visibility = View.GONE
                    DpConverter.showErrorDialog(this, result.error?.message)
                }
                is SignUpWithEmailOtpResult.Idle -> binding.rlProgress.progressBar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Post-payment users must confirm before leaving; all others go back normally.
     */
    override fun onBackPressed() {
        if (isPostPayment) {
            showExitConfirmation()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order here matters: these flags must be set before init, which reads both of them.
        isPhonePrimaryField = mSessionUtility.getOrgString("primaryFieldPhone").equals(
            "true", true
        )
        isSingleClickCheckout = intent.getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)
        setupBaseUi()
        binding = ActivityCreateNewAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        // This runs after init, because it reads isPostPayment and userObject, which init and
        // readIntentExtras set.
        prefillEmailAndName()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.ibBack.setOnClickListener { finish() }
        binding.btnGetStarted.setOnClickListener { onSignUpClicked() }
    }

    /**
     * The positive button, labelled sign up, only closes the dialog and keeps the user here. The
     * negative button closes the dialog and finishes the screen.
     */
    private fun showExitConfirmation() {
        MaterialAlertDialogBuilder(this)
            .setMessage(
                mApp
                    .getLocalizedString(
                        R.string.are_you_sure_you_want_to_exit_loose_data,
                        "are_you_sure_you_want_to_exit_loose_data"
                    )
            )
            .setPositiveButton(
                ApplicationLevel.getInstance().getString(
                    R.string.sign_up
                )
            ) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setNegativeButton(
                mApp
                    .getLocalizedString(
                        R.string.yes_exit,
                        "yes_exit"
                    )
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
                finish()
            }.show()
    }

    /**
     * Opens the custom-fields sign-up screen with all launch extras, the current record and the
     * IS_SIGN_UP flag.
     */
    private fun openSignupCustomFields(userObj: JSONObject) {
        startActivity(
            Intent(
                this, CustomFieldsActivity::class.java
            )
                .putExtras(intent)
                .putExtra("USER_OBJ", userObj.toString())
                .putExtra("IS_SIGN_UP", true)
                .putExtra("GO_TO_TAB", goToTab)
        )
    }

    /**
     * Reads config and launch extras into fields, applies visibility rules, and may forward to SSO
     * sign-up. readIntentExtras runs last so it can override earlier assignments.
     */
    private fun init() {
        val defaultCountryCode = mSessionUtility.getUserCountryCode()
        defaultCountryCode?.let {
            binding.ccp.setDefaultCountryUsingNameCodeAndApply(it)
        }
        if (isPhonePrimaryField) {
            binding.llPhoneNumber.visibility = View.VISIBLE
        }

        cartItems = Gson().fromJson(
            mSessionUtility.getOrgConfig().toString(),
            UserProfileFieldsResponse::class.java
        )
        cartReady = intent.getStringExtra("IS_CART_READY")
        // A USER_OBJ extra seeds userObject. For single-click checkout it is then replaced by the
        // session JSON below.
        intent.getStringExtra("USER_OBJ")?.let {
            userObject = JSONObject(it)
        }
        if (isSingleClickCheckout) {
            userObject = JSONObject(mSessionUtility.getSingleClickCheckoutUserJson())
            binding.tvHeader.text = getString(R.string.signup_complete_details)
            binding.inputLayoutReferral.visibility = View.GONE
        }

        if (intent.hasExtra("BOOK_ENTITY_FLAG")) {
            bookEntityFlag =
                intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        }
        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        }
        if (intent.hasExtra("GO_TO_TAB")) {
            goToTab = intent.getStringExtra("GO_TO_TAB")
        }

        // When SSO is enabled, it opens the SSO screen with the organisation's sign-up URL, passes
        // on the cart and tab extras, and finishes this screen.
        if (mSessionUtility.getOrgFlagOr("ssoEnabled", false)) {
            val intent = Intent(this, SSOActivity::class.java)
            intent.putExtra("IS_CART_READY", cartReady)
            intent.putExtra("GO_TO_TAB", goToTab)

            intent.putExtra("URL", mSessionUtility.getOrgString("ssoSignupUrl"))

            // The course URL is passed on to SSO only when the book-entity flag is set.
            if (bookEntityFlag) {
                if (getIntent().hasExtra("COURSE_WEB_URL")) {
                    intent.putExtra(
                        "COURSE_WEB_URL",
                        getIntent().getStringExtra("COURSE_WEB_URL")
                    )
                }
            }
            startActivity(intent)
            finish()
        }

        binding.inputLayoutReferral.visibility = if (mSessionUtility.isReferralMarketing()) View.VISIBLE else View.GONE
        binding.cbMarketingConsent.visibility = if (mSessionUtility.isFeatureEnabled("marketingConsentRequired")) View.VISIBLE else View.GONE

        // Records in the session that the sign-up screen has been shown.
        mSessionUtility.setSignUpScreenShown(true)

        // disallow whitespace in the password
        binding.edtPassword.filters = arrayOf<InputFilter>(
            AppUtils.getDisableWhiteSpaceInputFilter()
        )

        readIntentExtras()
    }
}
