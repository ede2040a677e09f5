/*
 * Runs the login and sign-up landing screen. onCreate turns intent extras and org settings into
 * flags, shows the matching buttons and wires clicks. Google and Kakao open the org's authenticate
 * page in the browser and return through onNewIntent, while Facebook uses LoginManager; each sets
 * provider and token fields, then sends a SocialLoginEvent to OnBoardingViewModel. renderState
 * handles results: a new account is routed to sign-up, custom fields or phone checks, otherwise
 * tokens are stored and the user fetched, and that result saves the profile, syncs downloads and
 * picks the next screen. Provider and tokens must stay set until results arrive.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult as FacebookLoginResult
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.SSOActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.home.livesessions.LiveSessionsPostPaymentActivity
import com.galridex.reader.mvi.BaseMviActivity
import components.SocialLoginButton
import app.binding.ActivityLoginBinding
import app.login.AuthResult
import app.login.EventController
import app.login.LoginModel
import app.login.LoginResult
import app.login.OnBoardingViewModel
import app.login.OnBoardingViewState
import app.login.SendPhoneOtpLoginResult
import app.login.SignUpResult
import app.model.UserModel
import app.model.UserProfileFieldsResponse
import app.navigation.MenuItem2
import app.util.AnalyticsTracker
import app.util.AnalyticsTracker.EventNames
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DownloadUtils
import app.util.DpConverter
import utility.FacebookSdkInitializer
import app.util.GenUtil
import org.json.JSONObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.targetbatch.courses.R

/**
 * Login/Signup landing screen: Google, Facebook and Kakao (OAuth), email (EmailPhoneLoginActivity
 * or CreateNewAccountActivity) and phone OTP login or sign-up.
 */
class LoginActivity : BaseMviActivity<OnBoardingViewState, EventController, OnBoardingViewModel>() {

    private val logTag = "LoginActivity"
    /**
     * Assigned in onCreate before init, which already calls isMobileLoginOtpFlow on it; renderUi
     * and setupTermsLinks read it later.
     */
    lateinit var session: AppPreferences
    private lateinit var binding: ActivityLoginBinding

    /**
     * Current social provider, "google", "fb" or "kakao", set when a flow starts and read when its
     * results arrive in onNewIntent and renderState; null until some flow starts.
     */
    private var provider: String? = null
    /**
     * Replaced in init by the USER_OBJ extra when that extra is present.
     */
    private var userObject = JSONObject()

    /**
     * Org switches loaded in init; renderUi and applyPostPaymentUi read them to decide which
     * buttons and layouts appear.
     */
    private var googleLoginEnabled = false
    private var kakaoLoginEnabled = false
    private var fbLoginEnabled = false
    private var websiteV2 = false
    /**
     * Login or sign-up mode from the IS_SIGN_UP extra; switchSignUpMode changes it by restarting
     * the activity with the flipped extra.
     */
    private var isSignUp = false
    private var loginWithOtp = true
    private var primaryFieldPhone = false
    private var userMobileVerify = false
    private var phoneNumber: String? = null
    /**
     * From IS_FIRST; flipped on every mode switch so the slide animations alternate direction.
     */
    private var isFirst = true
    private var suggestLogin = false
    private var suggestType: String? = null
    private var postPayment = false
    private var emailId: String? = null
    private var singleClickCheckout = false
    private var liveSessionFlow = false
    private var orgType: String = ""
    private var goToTab: String? = null
    /**
     * Tokens of the current social flow, kept so renderState can build sign-up payloads and repeat
     * the login after an automatic sign-up; the Kakao token travels in the fbAccessToken slot of
     * SocialLoginEvent.
     */
    private var fbUserId: String? = null
    private var fbAccessToken: String? = null
    private var googleIdToken: String? = null
    private var googleAuthCode: String? = null
    private var kakaoAccessToken: String? = null
    /**
     * String extra, so only the exact text "true" counts as a ready cart in renderState.
     */
    private var cartReady: String? = null
    private var courseWebUrl: String? = null
    private var bookEntityFlag = false
    /**
     * Set to true when this screen starts a social sign-up itself; signUpResult then repeats the
     * social login, login analytics are skipped, and goToHome reports the arrival as a sign-up.
     */
    private var socialLogin = false
    private val fbPermission = "email"
    /**
     * Created in initFacebookCallback only when Facebook login is enabled; otherwise both stay
     * null and the ?. calls do nothing.
     */
    private var loginManager: LoginManager? = null
    private var callbackManager: CallbackManager? = null

    private val loginViewModel: OnBoardingViewModel by viewModels()

    override fun getViewModel(): OnBoardingViewModel = loginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeViewModel()
        session = AppPreferences.getInstance(this)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A stored country value preselects the picker, applied as a country name code.
        val phoneNumberWithCountryCode = getAppPrefs().getUserCountryCode()
        if (phoneNumberWithCountryCode != null) {
            binding.countryCodePicker.setDefaultCountryUsingNameCodeAndApply(phoneNumberWithCountryCode)
        }

        // init must come first: renderUi, openSsoIfEnabled and applyPostPaymentUi all read the
        // flags it sets, and init itself needs binding and session assigned above.
        init()
        renderUi()
        // With SSO on this opens SSOActivity and finishes; the calls below still run on the
        // finishing instance.
        openSsoIfEnabled()
        AppUtils.requestStoragePermission(this)
        setupClickListeners()
        showErrorFromIntent()
        setupTermsLinks()
        // Last, so its visibility changes override what renderUi chose.
        applyPostPaymentUi()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A redelivered intent is either new suggest-login extras or a browser redirect carrying
        // OAuth results.
        if (intent != null && intent.hasExtra("is_suggest_login")) {
            suggestLogin = intent.getBooleanExtra("is_suggest_login", false)
            suggestType = intent.getStringExtra("suggest_type")
            // Copied into the stored intent because switchSignUpMode restarts with getIntent(), so
            // the suggestion survives a mode switch.
            getIntent().putExtra("is_suggest_login", suggestLogin)
            getIntent().putExtra("suggest_type", suggestType)
            renderUi()
            setupClickListeners()
            return
        }
        // A Google redirect needs both id_token and code; a Kakao redirect needs only code.
        // provider must already be set by the click that opened the browser, or the redirect is
        // ignored.
        if (provider?.contains("google") == true && !intent?.data?.getQueryParameter("id_token").isNullOrEmpty() && !intent?.data?.getQueryParameter("code").isNullOrEmpty()) {
            handleGoogleRedirect(
                intent?.data?.getQueryParameter("id_token"),
                intent?.data?.getQueryParameter("code")
            )
        } else if (provider?.contains("kakao") == true && !intent?.data?.getQueryParameter("code").isNullOrEmpty()) {
            handleKakaoRedirect(intent?.data?.getQueryParameter("code"))
        }
    }

    override fun renderState(state: OnBoardingViewState) {
        // Each non-null result drives one step. Idle results show the progress overlay; most other
        // outcomes hide it, but SignUpResult.Success leaves it up while the repeated login runs.
        state.userResult?.let { result ->
            when (result) {
                is AuthResult.Success -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    // The user JSON is parsed for its auth token and also stored whole in prefs.
                    val userModel = Gson().fromJson(result.userJson, UserModel::class.java)
                    if (userModel != null) {
                        getAppPrefs().setLoginToken(userModel.authToken)
                        getAppPrefs().setUserJson(result.userJson)
                        AnalyticsTracker.trackLoginSuccess()
                        // Marketing consent is flagged as required only after a login; goToHome
                        // clears it again when socialLogin is set.
                        if (!isSignUp) {
                            getAppPrefs().setMarketingConsentRequired(true)
                        }
                        // finish() only marks the activity to close; the code below still runs and
                        // starts the next screen.
                        finish()

                        // Identify and track run only when analytics are enabled app-wide; both
                        // stamp the current time in day/month/year 12-hour form.
                        if (getAppLevel().isAnalyticsEnabled) {
                            Analytics.with(this).identify(
                                getAppLevel().userId,
                                Traits()
                                    .putEmail(getAppPrefs().getPlainEmail())
                                    .putName(getAppPrefs().getUserField("fname"))
                                    .putPhone(getAppPrefs().getUserField("phone"))
                                    .putCreatedAt(
                                        AppUtils.formatTimeMillis(
                                            System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"
                                        )
                                    ),
                                null
                            )
                            Analytics.with(this).track(
                                "user_sign_in", Properties()
                                    .putValue("userId", getAppLevel().userId)
                                    .putValue(
                                        "createdAt", AppUtils.formatTimeMillis(
                                            System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"
                                        )
                                    )
                                    .putValue("deviceCategory", getAppPrefs().getPreference("device_category"))
                                    .putValue("deviceType", "Android")
                            )
                        }

                        // Download reconciliation: with no stored base path, adopt an existing
                        // per-user folder under the hidden .Download directory; with one, compare
                        // the stored count with the folders on disk.
                        val availableDownloadPath = getAppPrefs().getDownloadBasePath("")
                        if (availableDownloadPath.isEmpty()) {
                            var baseDownloadDirectory = DownloadUtils.getDownloadDirectory(this)
                            if (!baseDownloadDirectory.contains(".Download")) {
                                // Example: ".../Download" becomes ".../.Download"; replace changes
                                // every occurrence of Download in the path.
                                baseDownloadDirectory = baseDownloadDirectory.replace("Download", ".Download")
                            }
                            // Per-user folder, e.g. base "/x/.Download" and user id 42 give
                            // "/x/.Download/42".
                            val filePath = baseDownloadDirectory + "/" + getAppLevel().userId
                            val file = File(filePath)
                            if (file.exists()) {
                                // The path is saved only when marking succeeds, so a folder that
                                // fails to mark is tried again at the next login.
                                if (AppUtils.markDownloadedBooks(file)) {
                                    getAppPrefs().setDownloadPath(baseDownloadDirectory, "")
                                    getAppPrefs().setNewDownloadPath()
                                }
                            }
                        } else {
                            val count = DownloadUtils.countDownloads(getAppPrefs())
                            var downloadDirectory = getAppPrefs().getDownloadBasePath("")
                            // Appends the user id unless the stored path already contains it, e.g.
                            // "/x/.Download" becomes "/x/.Download/42".
                            if (!downloadDirectory.contains(getAppLevel().userId)) {
                                downloadDirectory =
                                    getAppPrefs().getDownloadBasePath("") + "/" + getAppLevel().userId
                            }
                            val file = File(downloadDirectory)
                            if (file.exists()) {
                                // Re-marks only when disk holds more second-level folders than the
                                // stored count, e.g. 5 found against 3 recorded.
                                if (countDownloadedFolders(file) > count) {
                                    AppUtils.markDownloadedBooks(file)
                                }
                            }
                        }

                        // Next-screen order: live session flow, then a course URL, then a ready
                        // cart, then home unless a book entity is being opened, in which case the
                        // screen just closes.
                        if (liveSessionFlow) {
                            var usingSameEmail = false
                            // When the live session flow came with an email, logging in under a
                            // different email opens the post-payment screen with its bottom sheet
                            // and stops here; the same email continues to the landing page.
                            if (intent.hasExtra("EMAIL_ID") && intent.getStringExtra("source")?.contains("livesession") == true) {
                                val email = intent.getStringExtra("EMAIL_ID")
                                if (getAppPrefs().getPlainEmail() != email) {
                                    val intent = Intent(this, LiveSessionsPostPaymentActivity::class.java)
                                    intent.putExtras(getIntent().extras ?: Bundle())
                                    intent.putExtra("show_bottom_sheet", true)
                                    startActivity(intent)
                                    finish()
                                    return
                                } else {
                                    usingSameEmail = true
                                }
                            }
                            val intent = Intent(this, LiveSessionsLandingPageActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("ITEM_ID", getIntent().getStringExtra("sourceId"))
                            // Same email: the landing page shows the bottom sheet for the existing
                            // order; otherwise it starts registration.
                            if (usingSameEmail) {
                                intent.putExtra("show_bottom_sheet", true)
                                intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
                            } else {
                                intent.putExtra("trigger_registration", true)
                            }
                            startActivity(intent)
                            finish()
                        } else if (courseWebUrl != null) {
                            val intent = AppUtils.getLandingPageIntent(this)
                            intent.putExtra("COURSE_WEB_URL", courseWebUrl)
                            startActivity(intent)
                        } else if (cartReady == "true") {
                            val intent = Intent(this, BillingDetailsActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else if (!bookEntityFlag) {
                            goToHome()
                        } else {
                            finish()
                        }
                    }
                }
                is AuthResult.Idle -> {
                    binding.progressBinding.rootLayout.visibility = View.VISIBLE
                }
                is AuthResult.Failure -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                }
            }
        }

        state.signUpResult?.let { result ->
            when (result) {
                is SignUpResult.Idle -> {
                    binding.progressBinding.rootLayout.visibility = View.VISIBLE
                }
                is SignUpResult.Success -> {
                    // A non-empty uuid marks the account as created. If this screen started the
                    // sign-up, the same social credentials are sent again to log in; the Kakao
                    // token replaces the Facebook one when non-empty, and the Google and Facebook
                    // flows blank it at start.
                    if (!result.uuid.isNullOrEmpty()) {
                        if (socialLogin) {
                            getViewModel().onViewEvent(
                                EventController.SocialLoginEvent(
                                    provider = provider,
                                    fbUserId = fbUserId,
                                    fbAccessToken = if (!kakaoAccessToken.isNullOrEmpty()) kakaoAccessToken else fbAccessToken,
                                    googleIdToken = googleIdToken,
                                    googleAuthCode = googleAuthCode
                                )
                            )
                        }
                    }
                }
                is SignUpResult.Error -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    // The server message is shown when present, otherwise the localized generic
                    // error.
                    val msg = if (!result.error.message.isNullOrEmpty()) result.error.message
                        else getAppLevel().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                    DpConverter.showToast(msg)
                }
            }
        }

        state.loginResult?.let { result ->
            when (result) {
                is LoginResult.Idle -> {
                    binding.progressBinding.rootLayout.visibility = View.VISIBLE
                }
                is LoginResult.Success -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    // Parsed for the routing checks below; the same JSON is parsed again as a raw
                    // object for downloadedCourses.
                    val loginModel = Gson().fromJson(result.loginJson, LoginModel::class.java)
                    if (loginModel != null) {
                        if (primaryFieldPhone && loginModel.newAccount == true) {
                            socialLogin = true
                            val userObject = JSONObject()
                            userObject.put("type", provider)
                            userObject.put("email", getAppPrefs().getOrgAlias() + "-" + loginModel.email)
                            userObject.put("fname", loginModel.fname)
                            userObject.put("group", provider)
                            // A missing phone is sent as an empty string.
                            loginModel.phone?.let { userObject.put("phone", it) } ?: userObject.put("phone", "")
                            userObject.put("password", "")
                            userObject.put("googleIdToken", googleIdToken)
                            userObject.put("authCode", googleAuthCode)
                            userObject.put("IS_SIGN_UP", true)
                            userObject.put("phoneOTPLoginUnverified", loginModel.phoneOTPLoginUnverified)
                            // Token keys depend on provider: Kakao uses the token returned in the
                            // login response, Facebook its access token and user id, any other
                            // provider the Google id token and auth code.
                            if (provider?.contains("kakao") == true) {
                                kakaoAccessToken = loginModel.kakaoAccessToken
                                userObject.put("accessToken", kakaoAccessToken)
                            } else if (provider == "fb") {
                                userObject.put("accessToken", fbAccessToken)
                                userObject.put("userID", fbUserId)
                            } else {
                                userObject.put("id_token", googleIdToken)
                                userObject.put("auth_code", googleAuthCode)
                            }
                            val intent = Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(getIntent().extras ?: Bundle())
                                .putExtra("IS_SIGN_UP", true)
                                .putExtra("IS_SOCIAL_LOGIN", true)
                                .putExtra("IS_VERIFY_PHONE", false)
                                .putExtras(getIntent())
                                .putExtra("USER_OBJ", userObject.toString())
                            startActivity(intent)
                            return
                        }

                        // New account in any other org: required profile fields or referral
                        // marketing send the user to CustomFieldsActivity, except in the live
                        // session flow; otherwise the sign-up is sent right away with the social
                        // data.
                        if (loginModel.newAccount == true) {
                            val customFields = getAppPrefs().getOrgConfig()
                            val companyDetails = Gson().fromJson(customFields.toString(), UserProfileFieldsResponse::class.java)
                            val required = companyDetails?.fields?.filter { field -> field.isRequired == true }
                            if (((required != null && required.isNotEmpty()) || getAppPrefs().isReferralMarketing()) && !liveSessionFlow) {
                                val intent = Intent(this, CustomFieldsActivity::class.java)
                                intent.putExtra("IS_SOCIAL_LOGIN", true)
                                intent.putExtra("IS_SIGN_UP", true)
                                // Clears the task, so this screen goes away and
                                // CustomFieldsActivity carries the provider tokens forward.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                intent.putExtra("group", provider)
                                intent.putExtra("FNAME", loginModel.fname)
                                intent.putExtra("EMAIL_ID", loginModel.email)
                                if (provider == "fb") {
                                    intent.putExtra("userID", fbUserId)
                                    intent.putExtra("accessToken", fbAccessToken)
                                } else if (provider != "kakao") {
                                    intent.putExtra("id_token", googleIdToken)
                                    intent.putExtra("auth_code", googleAuthCode)
                                } else {
                                    intent.putExtra("accessToken", kakaoAccessToken)
                                }
                                startActivity(intent)
                                finish()
                                return
                            } else {
                                // With socialLogin true, the coming SignUpResult.Success repeats
                                // this social login.
                                socialLogin = true
                                val userObject = JSONObject()
                                userObject.put("type", provider)
                                userObject.put("email", getAppPrefs().getOrgAlias() + "-" + loginModel.email)
                                userObject.put("fname", loginModel.fname)
                                userObject.put("group", provider)
                                if (provider?.contains("kakao") == true) {
                                    kakaoAccessToken = loginModel.kakaoAccessToken
                                    userObject.put("accessToken", kakaoAccessToken)
                                } else if (provider == "fb") {
                                    userObject.put("accessToken", fbAccessToken)
                                    userObject.put("userID", fbUserId)
                                } else {
                                    userObject.put("id_token", googleIdToken)
                                    userObject.put("auth_code", googleAuthCode)
                                }
                                // GenUtil merges sign-up parameters from the launching intent into
                                // the object before the event is sent.
                                val userObj = GenUtil.addSignUpParams(userObject, getIntent())
                                getViewModel().onViewEvent(
                                    EventController.SignUpEvent(userObj.toString())
                                )
                                return
                            }
                        }

                        // Social login analytics only for an existing account; after an automatic
                        // sign-up this block is skipped, and the label is "sign_up" only in
                        // sign-up mode.
                        if (!socialLogin) {
                            if (provider?.contains("google") == true) {
                                AnalyticsTracker.trackSocialLogin(
                                    AnalyticsTracker.googleProviderName(),
                                    if (!isSignUp) null else "sign_up"
                                )
                            } else if (provider?.contains("fb") == true) {
                                AnalyticsTracker.trackSocialLogin(
                                    "facebook",
                                    if (!isSignUp) null else "sign_up"
                                )
                            } else if (provider?.contains("kakao") == true) {
                                AnalyticsTracker.trackSocialLogin(
                                    "kakao",
                                    if (!isSignUp) null else "sign_up"
                                )
                            }
                        }

                        if (provider.isNullOrEmpty().not()) {
                            getAppPrefs().setUserRegistrationMode(provider)
                        }

                        // Session values go into prefs and the app-level session before any later
                        // request needs them.
                        getAppPrefs().saveGroupLoginDetails(
                            loginModel.userEmail, provider, loginModel.phone,
                            "", loginModel.userId, loginModel.authToken
                        )
                        getAppPrefs().setEmail2(loginModel.userId)
                        getAppLevel().setUserId(loginModel.userId)
                        getAppLevel().setSessionAuthToken(loginModel.authToken)
                        getAppLevel().setSessionMicroToken(loginModel.microToken)
                        getAppLevel().setCommunityToken(loginModel.communityToken)
                        getAppLevel().setOrganisationId(loginModel.id)

                        val userObj = JSONObject(result.loginJson)
                        // Only the array's JSON text is saved, when the response contains the key.
                        if (userObj.has("downloadedCourses")) {
                            val downloadedCourses = userObj.getJSONArray("downloadedCourses")
                            getAppPrefs().setDownloadedCoursesCount(downloadedCourses.toString())
                        }

                        // Unverified phone in a phone-primary org: the logged-in flag is cleared
                        // and the user is sent to verify. phoneOTPLoginUnverified must be non-null
                        // here, since !! throws otherwise.
                        if (primaryFieldPhone && loginModel.phoneOTPLoginUnverified!!) {
                            val verifyMobileObj = JSONObject()
                            verifyMobileObj.put("type", provider)
                            verifyMobileObj.put("email", getAppPrefs().getOrgAlias() + "-" + loginModel.email)
                            verifyMobileObj.put("fname", loginModel.fname)
                            verifyMobileObj.put("group", provider)
                            loginModel.phone?.let { verifyMobileObj.put("phone", it) } ?: verifyMobileObj.put("phone", "")
                            verifyMobileObj.put("password", "")
                            verifyMobileObj.put("phoneOTPLoginUnverified", true)
                            getAppPrefs().setLoggedIn(false)
                            val intent = Intent(this, EmailPhoneLoginActivity::class.java)
                                .putExtras(getIntent().extras ?: Bundle())
                                .putExtra("IS_SIGN_UP", false)
                                .putExtra("IS_SOCIAL_LOGIN", true)
                                .putExtra("IS_VERIFY_PHONE", false)
                                .putExtras(getIntent())
                                .putExtra("USER_OBJ", verifyMobileObj.toString())
                            startActivity(intent)
                            return
                        }

                        // Runs in a new main-thread scope not tied to this activity, so the upload
                        // is not cancelled when the screen closes.
                        CoroutineScope(Dispatchers.Main).launch {
                            AppUtils.uploadFCMToken(getAppPrefs().getFcmPushToken())
                        }
                        // Final step of a login: the userResult branch above is where the user is
                        // saved and the screen is left.
                        getViewModel().onViewEvent(EventController.GetUserEvent)
                    }
                }
                is LoginResult.Failure -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    // A Kakao 403 swaps the Kakao button for the email verification panel; other
                    // failures show the server message or the generic error.
                    if (provider?.contains("kakao") == true && result.error.errorCode == 403) {
                        binding.kakaoBigButton.visibility = View.GONE
                        binding.emailNotVerifiedLayout.visibility = View.VISIBLE
                    } else if (!result.error.message.isNullOrEmpty()) {
                        DpConverter.showToast(result.error.message)
                    } else {
                        DpConverter.showToast(getAppLevel().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
            }
        }

        state.sendPhoneOtpLoginResult?.let { result ->
            when (result) {
                is SendPhoneOtpLoginResult.Idle -> {
                    binding.progressBinding.rootLayout.visibility = View.VISIBLE
                }
                is SendPhoneOtpLoginResult.Success -> {
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    // success false shows the server message in place of the title; typing in the
                    // number field restores the title.
                    if (result.verifyEmailPhone.success == false) {
                        binding.mobileLoginTitleError.text = result.verifyEmailPhone.message
                        binding.mobileLoginTitleError.visibility = View.VISIBLE
                        binding.mobileLoginTitle.visibility = View.GONE
                    } else {
                        // The number is the picker's code with plus joined to the typed digits,
                        // e.g. "+91" and "9876543210" give "+919876543210".
                        val intent = Intent(this, EmailPhoneLoginActivity::class.java)
                            .putExtra("MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW", binding.countryCodePicker.selectedCountryCodeWithPlus + binding.phoneEditText.text)
                        startActivity(intent)
                    }
                }
                is SendPhoneOtpLoginResult.Error -> {
                    Log.d(logTag, "renderViewState: " + result.error)
                    binding.progressBinding.rootLayout.visibility = View.GONE
                    val statusCode = result.error?.errorCode
                    // A 408 gets a toast and an error event; any other code, or a null error, gets
                    // a dialog.
                    if (statusCode == 408) {
                        AnalyticsTracker.trackError(EventNames.loginError())
                        DpConverter.showToast(result.error?.message)
                    } else {
                        DpConverter.showErrorDialog(this, result.error?.message)
                    }
                }
            }
        }
    }

    // ─── UI setup ──────────────────────────────────────────────────────────

    private fun renderUi() {
        // Three layouts: sign-up mode, then the mobile OTP login layout, then the older button
        // list. Sign-up is checked first, so the OTP layout only appears for login.
        if (isSignUp) {
            binding.emailBigButton.visibility = View.VISIBLE
            binding.googleBigButton.visibility = View.VISIBLE
            binding.facebookBigButton.visibility = View.VISIBLE
            binding.phoneNumberButton.visibility = View.GONE
            binding.orContinueWithLayout.visibility = View.GONE
            binding.loginSignupLabelLayout.visibility = View.VISIBLE
            binding.termsAndPrivacyText.visibility = View.VISIBLE
            binding.signUpOrSkipLayout.visibility = View.GONE
            binding.loginSignupLabelText.text =
                getAppLevel().getLocalizedString(R.string.already_have_an_account, "already_have_an_account")
            binding.loginSignupText.text = getAppLevel().getLocalizedString(R.string.login, "login")
            val params = binding.loginSignupLabelLayout.layoutParams as LinearLayoutCompat.LayoutParams
            params.setMargins(0, DpConverter.toPx(8), 0, 0)
            binding.loginSignupLabelLayout.layoutParams = params
        } else if (session.isMobileLoginOtpFlow()) {
            binding.oldBottomLayout.visibility = View.GONE
            binding.mobileLoginLayout.visibility = View.VISIBLE
            // Prefills the number for single-click checkout. A "+91" number is split by hand;
            // others use the dialing code found for the number, e.g. "+44" sets picker code 44,
            // and the text from formatPhoneForDisplay.
            if (singleClickCheckout && !phoneNumber.isNullOrEmpty()) {
                var phone: String = phoneNumber!!
                if (phone.contains("+91")) {
                    binding.countryCodePicker.setCountryForPhoneCode(91)
                    phone = phone.replace("+91", "")
                } else {
                    val countryCode = AppUtils.getDialingCode(this@LoginActivity, phoneNumber)
                    binding.countryCodePicker.setCountryForPhoneCode(countryCode.replace("+", "").toInt())
                    phone = formatPhoneForDisplay(phoneNumber!!)
                }
                binding.phoneEditText.setText(phone)
            }

            val divider = binding.signUpButtonsView

            // The composition is disposed when the view tree's lifecycle is destroyed.
            divider.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Local flag, separate from the isFirst field; it records whether a button is already
            // placed so a 16dp spacer goes only between neighbours. Example: Google off and
            // Facebook on give Facebook, spacer, email.
            var isFirst = true
            divider.setContent {
                // one icon button per enabled login method, with a spacer between neighbours
                Row(
                    modifier = Modifier.fillMaxWidth().padding(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (googleLoginEnabled) {
                        SocialLoginButton(
                            Modifier.weight(1f).align(Alignment.CenterVertically),
                            R.drawable.ic_logo_google
                        ) { startGoogleLogin() }
                        isFirst = false
                    }
                    if (fbLoginEnabled) {
                        if (!isFirst) {
                            Spacer(Modifier.width(16.dp))
                        }
                        SocialLoginButton(
                            Modifier.weight(1f).align(Alignment.CenterVertically),
                            R.drawable.ic_logo_fb
                        ) { onFacebookLoginClick() }
                        isFirst = false
                    }
                    // The email button is always added, with a spacer before it when any social
                    // button precedes.
                    if (!isFirst) {
                        Spacer(Modifier.width(16.dp))
                    }
                    SocialLoginButton(
                        Modifier.weight(1f).align(Alignment.CenterVertically),
                        R.drawable.ic_email_new
                    ) { onEmailLoginClick() }
                }
            }
            binding.mobileLoginTitle.text = "Welcome back"
            binding.mobileLoginTitle.setTextColor(ContextCompat.getColor(this, com.paytm.pgsdk.R.color.black))
        } else {
            binding.oldBottomLayout.visibility = View.VISIBLE
            binding.mobileLoginLayout.visibility = View.GONE
            binding.termsAndPrivacyText.visibility = View.GONE
            // OTP login shows the phone button; the email button is hidden whenever Google or
            // Facebook is enabled, and the 'or continue with' row is shown instead.
            if (loginWithOtp) {
                binding.phoneNumberButton.visibility = View.VISIBLE
                binding.emailBigButton.visibility = View.VISIBLE
                binding.googleBigButton.visibility = View.GONE
                binding.facebookBigButton.visibility = View.GONE
                if (googleLoginEnabled || fbLoginEnabled) {
                    binding.emailBigButton.visibility = View.GONE
                    binding.orContinueWithLayout.visibility = View.VISIBLE
                } else {
                    binding.emailBigButton.visibility = View.VISIBLE
                    binding.orContinueWithLayout.visibility = View.GONE
                }
            } else {
                binding.phoneNumberButton.visibility = View.GONE
                binding.emailBigButton.visibility = View.VISIBLE
                binding.googleBigButton.visibility = View.VISIBLE
                binding.facebookBigButton.visibility = View.VISIBLE
                binding.orContinueWithLayout.visibility = View.GONE
            }
            // Skip replaces the switch-mode link only when the org option is on and the build's
            // is_galridex_app flag is false.
            if (getAppPrefs()
                    .getAndroidOption("skipSignUpWelcomeScreen", false) && !resources.getBoolean(R.bool.is_galridex_app)
            ) {
                binding.signUpOrSkipLayout.visibility = View.VISIBLE
                binding.loginSignupLabelLayout.visibility = View.GONE
            } else {
                binding.signUpOrSkipLayout.visibility = View.GONE
                binding.loginSignupLabelLayout.visibility = View.VISIBLE
                val params = binding.loginSignupLabelLayout.layoutParams as LinearLayoutCompat.LayoutParams
                params.setMargins(0, DpConverter.toPx(8), 0, DpConverter.toPx(70))
                binding.loginSignupLabelLayout.layoutParams = params
                binding.loginSignupLabelText.text = getAppLevel().getLocalizedString(R.string.signup_label, "signup_label")
                binding.loginSignupText.text = getAppLevel().getLocalizedString(R.string.signup_, "signup_")
            }
        }

        // Runs after every mode, so a disabled provider stays hidden even where a branch above
        // made its button visible.
        if (!fbLoginEnabled) {
            binding.facebookBigButton.visibility = View.GONE
            binding.facebookSmallButton.visibility = View.GONE
        }
        if (!googleLoginEnabled) {
            binding.googleBigButton.visibility = View.GONE
            binding.googleSmallButton.visibility = View.GONE
        }
        if (!kakaoLoginEnabled) {
            binding.kakaoBigButton.visibility = View.GONE
        }

        // Called before the suggestion block, so the suggestion's email label overrides the one
        // set here.
        updateButtonLabels()

        // The suggestion banner appears only in login mode: email OTP and Google suggestions both
        // offer the Google button, Facebook offers the Facebook one, and the matching big button
        // is hidden.
        if (suggestLogin && !isSignUp) {
            binding.emailBigButton.text =
                getAppLevel().getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
            // when takes the first match, so a suggestType containing both emailOtp and google
            // gets the email OTP text.
            when {
                suggestType?.contains("emailOtp") == true -> {
                    binding.suggestionMessageText.text =
                        getAppLevel().getLocalizedString(R.string.suggest_email_otp_login, "suggest_email_otp_login")
                    binding.suggestionButton.text =
                        getAppLevel().getLocalizedString(R.string.login_with_google, "login_with_google")
                    binding.suggestionButton.icon = getDrawable(R.drawable.ic_logo_google)
                    binding.googleBigButton.visibility = View.GONE
                    binding.suggestLoginLayout.visibility = View.VISIBLE
                }
                suggestType?.contains("google") == true -> {
                    binding.suggestionMessageText.text =
                        getAppLevel().getLocalizedString(R.string.suggest_google_login, "suggest_google_login")
                    binding.suggestionButton.text = getAppLevel().getLocalizedString(R.string.login_with_google, "login_with_google")
                    binding.suggestionButton.icon = getDrawable(R.drawable.ic_logo_google)
                    binding.googleBigButton.visibility = View.GONE
                    binding.suggestLoginLayout.visibility = View.VISIBLE
                }
                suggestType?.contains("fb") == true -> {
                    binding.suggestionMessageText.text =
                        getAppLevel().getLocalizedString(R.string.suggest_fb_login, "suggest_fb_login")
                    binding.suggestionButton.text = getAppLevel().getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
                    binding.suggestionButton.icon = getDrawable(R.drawable.ic_logo_fb)
                    binding.facebookBigButton.visibility = View.GONE
                    binding.suggestLoginLayout.visibility = View.VISIBLE
                }
                else -> {
                    binding.suggestLoginLayout.visibility = View.GONE
                }
            }
        } else {
            binding.suggestLoginLayout.visibility = View.GONE
        }
    }

    private fun updateButtonLabels() {
        // Labels follow the mode; with websiteV2 the email button offers email OTP. Google and
        // Kakao labels are set only in sign-up mode.
        if (isSignUp) {
            binding.phoneNumberButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_phone_number, "sign_up_with_phone_number")
            if (websiteV2) {
                binding.emailBigButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_email_otp, "sign_up_with_email_otp")
            } else {
                binding.emailBigButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_email, "sign_up_with_email")
            }
            binding.facebookBigButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_facebook, "sign_up_with_facebook")
            binding.googleBigButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_google, "sign_up_with_google")
            binding.kakaoBigButton.text = getAppLevel().getLocalizedString(R.string.sign_up_with_kakao, "sign_up_with_kakao")
        } else {
            binding.phoneNumberButton.text = getAppLevel().getLocalizedString(R.string.login_with_phone_number, "login_with_phone_number")
            if (websiteV2) {
                binding.emailBigButton.text = getAppLevel().getLocalizedString(R.string.login_with_email_otp, "login_with_email_otp")
            } else {
                binding.emailBigButton.text = getAppLevel().getLocalizedString(R.string.login_with_email, "login_with_email")
            }
            binding.facebookBigButton.text = getAppLevel().getLocalizedString(R.string.login_with_facebook, "login_with_facebook")
        }
        binding.continueWithText.text = getAppLevel().getLocalizedString(R.string.or_continue_with, "or_continue_with")
        binding.skipLoginMobileLoginText.text = getAppLevel().getLocalizedString(R.string.skip_for_now, "skip_for_now")
        binding.emailVerifyTitleText.text = getAppLevel().getLocalizedString(R.string.email_verification, "email_verification")
        binding.emailVerifyDescText.text = getAppLevel().getLocalizedString(R.string.we_couldn_t_confirm_your_email_through_kakao_login_to_continue_please_verify_your_email, "we_couldn_t_confirm_your_email_through_kakao_login_to_continue_please_verify_your_email")
    }

    /**
     * Builds one spannable with two clickable, underlined ranges and attaches it to both terms
     * text views.
     */
    private fun setupTermsLinks() {
        fun getOrgLink(): String {
            var domainName = session.getOrgDomainName()
            if (!domainName.startsWith("http")) {
                domainName = "https://" + session.getOrgDomainName()
            }
            return domainName
        }

        val termsUrl = "${getOrgLink()}/termsofuse?mobile"
        val privacyUrl = "${getOrgLink()}/privacypolicy?mobile"

        val fullText = getString(R.string.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy)
        val spannable = SpannableString(fullText)

        // Character offsets into the string resource, end exclusive; they must cover the terms and
        // privacy words of that text, so changing its wording needs new offsets.
        val termsStart = 32
        val termsEnd = 48

        val privacyStart = 53
        val privacyEnd = 67

        val termsClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Prefers a browser custom tab; with none available the page opens in
                // WebviewActivity with a title.
                val customTabsIntent = AppUtils.resolveBrowserCustomTab(this@LoginActivity)
                if (customTabsIntent != null) {
                    customTabsIntent.launchUrl(this@LoginActivity, Uri.parse(termsUrl))
                } else {
                    val intent = Intent(this@LoginActivity, WebviewActivity::class.java)
                    intent.putExtra("TITLE", getString(R.string.termsofuse))
                    intent.putExtra("URL", termsUrl)
                    this@LoginActivity.startActivity(intent)
                }
            }
        }

        val privacyClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val customTabsIntent = AppUtils.resolveBrowserCustomTab(this@LoginActivity)
                if (customTabsIntent != null) {
                    customTabsIntent.launchUrl(this@LoginActivity, Uri.parse(privacyUrl))
                } else {
                    val intent = Intent(this@LoginActivity, WebviewActivity::class.java)
                    intent.putExtra("TITLE", getString(R.string.privacypolicy))
                    intent.putExtra("URL", privacyUrl)
                    this@LoginActivity.startActivity(intent)
                }
            }
        }

        spannable.setSpan(termsClickable, termsStart, termsEnd, 0)
        spannable.setSpan(privacyClickable, privacyStart, privacyEnd, 0)
        spannable.setSpan(UnderlineSpan(), termsStart, termsEnd, 0)
        spannable.setSpan(UnderlineSpan(), privacyStart, privacyEnd, 0)
        // LinkMovementMethod is what lets the clickable spans receive taps.
        binding.termsAndPrivacyText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsAndPrivacyText.setText(spannable, TextView.BufferType.SPANNABLE)
        binding.termsAndPrivacyText.isSelected = true

        binding.termsAndPrivacyMobileLoginText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsAndPrivacyMobileLoginText.setText(spannable, TextView.BufferType.SPANNABLE)
        binding.termsAndPrivacyMobileLoginText.isSelected = true
    }

    // ─── Social login callbacks ────────────────────────────────────────────

    private fun initFacebookCallback() {
        // Registers the Facebook result handler once, from init; results reach it only because
        // onActivityResult forwards to callbackManager.
        FacebookSdkInitializer.initialize()
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
        loginManager?.registerCallback(callbackManager, object : FacebookCallback<FacebookLoginResult> {
            override fun onSuccess(loginResult: FacebookLoginResult) {
                // The Graph request asks only for id. Token, user id and provider are set inside
                // its callback, and the SocialLoginEvent is sent from there; a null response
                // leaves fbUserId null.
                val facebookRequest = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, _ ->
                    fbUserId = jsonObject?.optString("id")
                    fbAccessToken = loginResult.accessToken.token
                    provider = "fb"
                    getViewModel().onViewEvent(
                        EventController.SocialLoginEvent(
                            provider = provider,
                            fbUserId = fbUserId,
                            fbAccessToken = fbAccessToken
                        )
                    )
                }
                val parameters = Bundle()
                parameters.putString("fields", "id")
                facebookRequest.parameters = parameters
                facebookRequest.executeAsync()
            }
            // Cancel does nothing and errors are only printed, so the screen stays as it was.
            override fun onCancel() { }
            override fun onError(error: FacebookException) { error.printStackTrace() }
        })
    }

    private fun startGoogleOAuth() {
        // Opens the org's Google authenticate page; the browser returns to the app with id_token
        // and code, handled in onNewIntent. Without a custom tab the user is asked to log in by
        // email.
        var orgLink = getAppPrefs().getOrgDomainName()
        if (!orgLink.startsWith("http")) orgLink = "https://" + getAppPrefs().getOrgDomainName()
        val urlToBuild = "$orgLink/t/public/google/authenticate?redirectUri=exampleapp://redirect.example"
        Log.d(logTag, "setClickAndUIListeners: $urlToBuild")
        val customTabsIntent = AppUtils.resolveBrowserCustomTab(this)
        if (customTabsIntent != null) {
            customTabsIntent.launchUrl(this, Uri.parse(urlToBuild))
        } else {
            DpConverter.showToast(getAppLevel().getLocalizedString(R.string.please_login_via_email, "please_login_via_email"))
        }
    }

    private fun handleGoogleRedirect(tokenId: String?, authCode: String?) {
        // Both Google values are kept so renderState can build sign-up data if the account turns
        // out to be new.
        provider = "google"
        googleIdToken = tokenId
        googleAuthCode = authCode
        getViewModel().onViewEvent(
            EventController.SocialLoginEvent(
                provider = provider,
                googleIdToken = googleIdToken,
                googleAuthCode = authCode
            )
        )
    }

    private fun handleKakaoRedirect(authCode: String?) {
        // The Kakao code is kept as kakaoAccessToken and sent in the fbAccessToken slot; provider
        // stays as set by the Kakao button.
        kakaoAccessToken = authCode
        getViewModel().onViewEvent(
            EventController.SocialLoginEvent(provider = provider, fbAccessToken = authCode)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must run for the Facebook login callback to fire.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showErrorFromIntent() {
        // An ERROR_MESSAGE from the launching intent shows once; switchSignUpMode blanks it before
        // restarting.
        val message = getIntent().getStringExtra("ERROR_MESSAGE")
        if (!message.isNullOrEmpty()) {
            DpConverter.showAlert(
                this,
                getAppLevel().getLocalizedString(R.string.error, "error"),
                message
            )
        }
    }

    private fun openSsoIfEnabled() {
        // With SSO enabled the screen hands off fully: SSOActivity gets the cart and tab, the
        // logout URL on logout, the course URL for books and the SSO login URL, and this activity
        // finishes.
        if (!getAppPrefs().getOrgFlagOr("ssoEnabled", false)) return
        val ssoIntent = Intent(this, SSOActivity::class.java)
        ssoIntent.putExtra("IS_CART_READY", cartReady)
        ssoIntent.putExtra("GO_TO_TAB", goToTab)
        if (getIntent().getBooleanExtra("is_logout", false)) {
            ssoIntent.putExtra("LOGOUT_URL", getAppPrefs().getOrgString("ssoLogoutUrl"))
        }
        if (bookEntityFlag && getIntent().hasExtra("COURSE_WEB_URL")) {
            ssoIntent.putExtra("COURSE_WEB_URL", getIntent().getStringExtra("COURSE_WEB_URL"))
        }
        ssoIntent.putExtra("URL", getAppPrefs().getOrgString("ssoLoginUrl"))
        startActivity(ssoIntent)
        finish()
    }

    /** Counts the second-level sub-directories of [file]. */
    private fun countDownloadedFolders(file: File): Int {
        var count = 0
        // The folder and each first-level directory must be listable, since listFiles returning
        // null makes !! throw. Example: two folders holding 3 and 2 sub-folders give 5; plain
        // files are skipped.
        for (entry in file.listFiles()!!) {
            if (entry.isDirectory) {
                for (child in entry.listFiles()!!) {
                    if (child.isDirectory) count++
                }
            }
        }
        return count
    }

    private fun formatPhoneForDisplay(userPhone: String): String {
        // Formats the number with the dialing code found for it.
        val countryCode = AppUtils.getDialingCode(this@LoginActivity, userPhone)
        return AppUtils.getFormattedPhoneNumber(userPhone, countryCode)
    }

    private fun applyPostPaymentUi() {
        // Post-payment mode hides mode switching and leaves the terms space blank. The phone
        // button stays only when OTP login, phone-primary and mobile verification are all on;
        // otherwise the post-payment view shows.
        if (!postPayment) return
        binding.loginSignupLabelLayout.visibility = View.GONE
        binding.signUpOrSkipLayout.visibility = View.GONE
        binding.termsAndPrivacyText.visibility = View.INVISIBLE
        if (loginWithOtp && primaryFieldPhone && userMobileVerify) {
            binding.phoneNumberButton.visibility = View.VISIBLE
        } else {
            binding.phoneNumberButton.visibility = View.GONE
            binding.postPaymentView.visibility = View.VISIBLE
        }
    }

    private fun init() {
        singleClickCheckout = getIntent().getBooleanExtra("IS_SINGLE_CLICK_CHECKOUT", false)
        val phoneNumberHolder = getIntent().getStringExtra("USER_OBJ")
        if (phoneNumberHolder != null) {
            // USER_OBJ must be valid JSON text when present; JSONObject throws otherwise.
            userObject = JSONObject(phoneNumberHolder)
        }
        val number = getIntent().getStringExtra("PHONE_NUMBER")
        if (number != null) {
            phoneNumber = number
        }

        websiteV2 = getAppPrefs().getOrgSectionFlag("UIConfig", "websiteV2", false)
        goToTab = getIntent().getStringExtra("GO_TO_TAB")
        isSignUp = getIntent().getBooleanExtra("IS_SIGN_UP", false)

        // MenuItem2.valueOf throws for a name that is not one of its constants, so any GO_TO_TAB
        // must hold one. LIVE_SESSIONS hides the screen behind the progress overlay and starts
        // Google sign-in at once.
        if (goToTab?.let { MenuItem2.valueOf(it) } == MenuItem2.LIVE_SESSIONS) {
            liveSessionFlow = true
            binding.topLayout.visibility = View.INVISIBLE
            binding.bottomLayout.visibility = View.INVISIBLE
            binding.progressBinding.rootLayout.visibility = View.VISIBLE
            provider = "google"
            startGoogleOAuth()
        } else {
            binding.topLayout.visibility = View.VISIBLE
            binding.bottomLayout.visibility = View.VISIBLE
            // The mobile OTP layout is used only in login mode, as in renderUi.
            if (session.isMobileLoginOtpFlow() && !isSignUp) {
                binding.oldBottomLayout.visibility = View.GONE
                binding.mobileLoginLayout.visibility = View.VISIBLE
            } else {
                binding.oldBottomLayout.visibility = View.VISIBLE
                binding.mobileLoginLayout.visibility = View.GONE
            }
            binding.progressBinding.rootLayout.visibility = View.GONE
        }
        binding.titleText.text = getString(com.razorpay.R.string.app_name)

        suggestLogin = getIntent().getBooleanExtra("is_suggest_login", false)
        suggestType = getIntent().getStringExtra("suggest_type")
        postPayment = getIntent().getBooleanExtra("IS_POST_PAYMENT", false)
        emailId = getIntent().getStringExtra("EMAIL_ID")
        isFirst = getIntent().getBooleanExtra("IS_FIRST", true)
        cartReady = getIntent().getStringExtra("IS_CART_READY")
        courseWebUrl = getIntent().getStringExtra("COURSE_WEB_URL")
        goToTab = getIntent().getStringExtra("GO_TO_TAB")
        bookEntityFlag = getIntent().getBooleanExtra("BOOK_ENTITY_FLAG", false)

        orgType = getAppPrefs().getOrgType()
        // Org string flags count as on only for "true" in any letter case.
        loginWithOtp = getAppPrefs().getOrgString("loginWithOTP").equals("true", true)
        primaryFieldPhone = getAppPrefs().getOrgString("primaryFieldPhone").equals("true", true)
        userMobileVerify = getAppPrefs().getOrgString("userMobileVerify").equals("true", true)
        googleLoginEnabled = getAppPrefs().getOrgFlag("loginWithGoogle")
        kakaoLoginEnabled = getAppPrefs().getOrgFlag("defaultKakaoLoginEnabled")
        fbLoginEnabled = getAppPrefs().getOrgString("loginWithFb").equals("true", true)

        // The Facebook SDK is set up only when Facebook login is on; otherwise loginManager stays
        // null.
        if (fbLoginEnabled) initFacebookCallback()
    }

    private fun setupClickListeners() {
        // Also called again from onNewIntent; setOnClickListener replaces the earlier handler.
        binding.phoneNumberNextButton.setOnClickListener { btn ->
            val phoneNumber = binding.phoneEditText.text.toString()
            if (phoneNumber.isEmpty()) {
                DpConverter.showToast(
                    getAppLevel().getLocalizedString(R.string.please_enter_your_mobile_number, "please_enter_your_mobile_number")
                )
            } else if (phoneNumber.length < 5) {
                DpConverter.showToast(
                    getAppLevel().getLocalizedString(R.string.please_enter_a_valid_mobile_number, "please_enter_a_valid_mobile_number")
                )
            } else {
                requestPhoneOtp(binding.countryCodePicker.selectedCountryCodeWithPlus + binding.phoneEditText.text)
            }
        }
        binding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Editing the number hides an OTP error shown by renderState and brings the title
                // back.
                if (binding.mobileLoginTitle.visibility != View.VISIBLE) {
                    binding.mobileLoginTitle.visibility = View.VISIBLE
                    binding.mobileLoginTitleError.visibility = View.GONE
                }
            }
        })
        binding.signUpText.setOnClickListener { v ->
            switchSignUpMode(true)
        }
        binding.skipLoginText.setOnClickListener { skipbtn ->
            AnalyticsTracker.trackEvent(EventNames.skipLogin())
            goToHome()
        }
        // The suggestion button reuses the provider buttons' handlers through performClick.
        binding.suggestionButton.setOnClickListener { v ->
            if (suggestType?.contains("emailOtp") == true || suggestType?.contains("google") == true) {
                binding.googleSmallButton.performClick()
            } else if (suggestType?.contains("fb") == true) {
                binding.facebookSmallButton.performClick()
            }
        }
        binding.kakaoBigButton.setOnClickListener { v ->
            provider = "kakao"
            startKakaoOAuth()
        }
        // Big buttons forward to the small ones, so each provider has one handler.
        binding.googleBigButton.setOnClickListener { btn -> binding.googleSmallButton.performClick() }
        binding.googleSmallButton.setOnClickListener { loginbtn -> startGoogleLogin() }
        binding.skipLoginMobileLoginText.setOnClickListener { skipbtn ->
            AnalyticsTracker.trackEvent(EventNames.skipLogin())
            goToHome()
        }
        binding.facebookBigButton.setOnClickListener { btn -> binding.facebookSmallButton.performClick() }
        binding.facebookSmallButton.setOnClickListener { loginbtn -> onFacebookLoginClick() }
        binding.emailBigButton.setOnClickListener { btn -> binding.emailSmallButton.performClick() }
        binding.emailSmallButton.setOnClickListener { loginbtn -> onEmailLoginClick() }
        // Phone login or sign-up opens EmailPhoneLoginActivity with all current extras plus
        // IS_LOGIN_PHONE.
        binding.phoneNumberButton.setOnClickListener { btn ->
            AnalyticsTracker.trackLoginEvent(if (isSignUp) "sign_up" else "login", "phone")
            val intent = Intent(this@LoginActivity, EmailPhoneLoginActivity::class.java)
                .putExtras(getIntent().extras ?: Bundle())
                .putExtra("IS_LOGIN_PHONE", true)
            startActivity(intent)
        }
        binding.signUpMobileLoginText.setOnClickListener { v ->
            switchSignUpMode(true)
        }
        binding.loginSignupLabelLayout.setOnClickListener {
            // Toggles between login and sign-up by restarting the screen.
            switchSignUpMode(!isSignUp)
        }
    }

    private fun onEmailLoginClick() {
        AnalyticsTracker.trackLoginEvent(if (isSignUp) "sign_up" else "login", "email")
        openEmailLogin()
    }

    private fun onFacebookLoginClick() {
        // Blanks the Kakao token so a repeated login after sign-up sends the Facebook token.
        kakaoAccessToken = ""
        provider = "fb"
        AnalyticsTracker.trackLoginEvent(if (isSignUp) "sign_up" else "login", "facebook")
        loginManager?.logInWithReadPermissions(this, listOf(fbPermission))
    }

    private fun openEmailLogin() {
        // Sign-up: email OTP screen with websiteV2, else CreateNewAccountActivity. Login: email
        // OTP screen when suggested or with websiteV2, else the password email login. All forward
        // the current extras.
        val intent = if (isSignUp) {
            if (websiteV2) {
                Intent(this@LoginActivity, EmailPhoneLoginActivity::class.java)
                    .putExtras(getIntent().extras ?: Bundle())
                    .putExtra("is_login_with_email_otp", true)
                    .putExtra("is_from_login_page", true)
            } else {
                Intent(this@LoginActivity, CreateNewAccountActivity::class.java)
                    .putExtras(getIntent().extras ?: Bundle())
            }
        } else if (suggestLogin || websiteV2) {
            Intent(this@LoginActivity, EmailPhoneLoginActivity::class.java)
                .putExtras(getIntent().extras ?: Bundle())
                .putExtra("is_login_with_email_otp", true)
                .putExtra("is_from_login_page", true)
                .putExtra("SHOW_NAME_FIELD", false)
        } else {
            Intent(this@LoginActivity, EmailPhoneLoginActivity::class.java)
                .putExtras(getIntent().extras ?: Bundle())
                .putExtra("IS_EMAIL_LOGIN", true)
        }
        startActivity(intent)
    }

    private fun goToHome() {
        // Home opens in a cleared task; IS_SIGN_UP carries socialLogin, not isSignUp.
        if (socialLogin) {
            getAppPrefs().setMarketingConsentRequired(false)
        }
        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("IS_FROM_LOGIN_REGISTER", true)
        intent.putExtra("IS_SOCIAL_LOGIN", socialLogin)
        intent.putExtra("group", provider)
        intent.putExtra("IS_SIGN_UP", socialLogin)
        // goToTab came from this intent's extras, so they are non-null whenever it matches.
        if (goToTab?.contains("ORDER_DETAILS") == true) {
            val extras = getIntent().getExtras()
            intent.putExtras(extras!!)
        }
        intent.putExtra(
            "GO_TO_TAB",
            if (goToTab.isNullOrEmpty()) {
                if (getAppPrefs().canAccessLibrary()) {
                    AppUtils.getLandingScreen(this)
                } else {
                    if (getAppPrefs().isPublisherStore()) {
                        "STORE"
                    } else {
                        AppUtils.getDefaultLibrary(this)
                    }
                }
            } else {
                goToTab
            }
        )
        startActivity(intent)
        finish()
    }

    private fun startGoogleLogin() {
        // Sets provider before the browser opens, because onNewIntent only accepts the redirect
        // when provider contains google.
        kakaoAccessToken = ""
        provider = "google"
        AnalyticsTracker.trackLoginEvent(
            if (isSignUp) "sign_up" else "login",
            AnalyticsTracker.googleProviderName()
        )
        startGoogleOAuth()
    }

    private fun startKakaoOAuth() {
        // Like the Google flow with the Kakao path; the redirect's code is read in onNewIntent.
        var orgLink = getAppPrefs().getOrgDomainName()
        if (!orgLink.startsWith("http")) orgLink = "https://" + getAppPrefs().getOrgDomainName()
        val urlToBuild = "$orgLink/public/kakao/authenticate?redirectUrl=exampleapp://redirect.example"
        Log.d(logTag, "setClickAndUIListeners: $urlToBuild")
        val customTabsIntent = AppUtils.resolveBrowserCustomTab(this)
        if (customTabsIntent != null) {
            customTabsIntent.launchUrl(this, Uri.parse(urlToBuild))
        } else {
            DpConverter.showToast(getAppLevel().getLocalizedString(R.string.please_login_via_email, "please_login_via_email"))
        }
    }

    private fun switchSignUpMode(goingToSignUp: Boolean) {
        // Restarts this activity with the same intent, flipping IS_SIGN_UP and IS_FIRST and
        // clearing ERROR_MESSAGE. Example: isFirst true uses slide_in and slide_out, and the new
        // instance gets IS_FIRST false, so the next switch uses the reverse animations.
        AnalyticsTracker.trackEvent(if (goingToSignUp) EventNames.signUpStart() else EventNames.loginStart())
        val loginIntent = getIntent()
        loginIntent.putExtra("ERROR_MESSAGE", "")
        loginIntent.putExtra("IS_SIGN_UP", goingToSignUp)
        loginIntent.putExtra("IS_FIRST", !isFirst)
        finish()
        startActivity(loginIntent)
        val enterAnim = if (isFirst) R.anim.slide_in else R.anim.reverse_slide_in
        val exitAnim = if (isFirst) R.anim.slide_out else R.anim.reverse_slide_out
        overridePendingTransition(enterAnim, exitAnim)
    }

    private fun requestPhoneOtp(phone: String) {
        // The result comes back as sendPhoneOtpLoginResult in renderState.
        getViewModel().onViewEvent(
            EventController.SendPhoneOtpEvent(
                phoneNumber = phone,
                orgId = "YOUR_ORGANISATION_ID",
                isFromLandingPageFlow = true,
                false
            )
        )
    }
}
