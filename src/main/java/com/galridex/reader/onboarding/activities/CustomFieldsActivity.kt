/*
 * Builds a profile form at runtime from field definitions parsed out of the organisation config,
 * collects every entered value into the shared JSON object userObj, and submits it through one of
 * several flows chosen by intent flags. Each field builder attaches a listener that writes its
 * current value into userObj, and validateAndSubmit reads that object back to check required
 * fields before an optional phone-verification screen. renderState drives a chain of view-model
 * results: sign-up success fires a login event, login success stores tokens and requests the user,
 * and user success saves the session and navigates. In post-payment mode, a profile-update success
 * joins the same chain by requesting the user. onCreate must run init before the prefill and
 * populate steps, because those read the flags and userObj that init sets.
 */
package com.galridex.reader.onboarding.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.targetbatch.courses.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.api.ApiError
import app.binding.ActivityCustomFieldsBinding
import app.binding.FieldInputLayoutBinding
import app.binding.FieldListPickerBinding
import app.binding.FieldPhoneNumberItemBinding
import app.binding.FieldRadioGroupBinding
import app.binding.ItemFieldDateBinding
import app.binding.ItemFieldUploadImageBinding
import app.login.AuthResult
import app.login.EventController
import app.login.LoginModel
import app.login.LoginResult
import app.login.OnBoardingViewModel
import app.login.OnBoardingViewState
import app.login.SignUpResult
import app.login.UpdateProfileResult
import app.model.UserModel
import app.model.UserProfileField
import app.model.UserProfileFieldsResponse
import network.HttpClient
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.ApiConfig
import app.util.AppUtils
import app.util.DownloadUtils
import app.util.DpConverter
import app.util.GenUtil
import app.util.ImagePicker
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONObject

/**
 * Screen that renders the dynamic form and reacts to OnBoardingViewModel states; every submission
 * and navigation decision depends on flags read from the launching intent.
 */
class CustomFieldsActivity :
    BaseMviActivity<OnBoardingViewState, EventController, OnBoardingViewModel>() {

    private lateinit var binding: ActivityCustomFieldsBinding

    /**
     * Set from IS_POST_PAYMENT; routes submission through fetchIpInfo, and after a profile update
     * it fetches the user instead of going back.
     */
    private var isPostPayment = false
    /**
     * When true, submission goes through the email-availability check, and a successful profile
     * update is not merged into the stored user JSON.
     */
    private var isNewUserSignup = false
    /**
     * Starts empty and is replaced by PASSWORD_FROM_ORDER_DETAIL when present; passed to the email
     * check and forwarded to the verification screen.
     */
    private var password = ""
    /**
     * Switches field visibility to course-mandatory fields not yet saved on the user, and bypasses
     * phone verification.
     */
    private var isPartOfCourses = false

    /**
     * Compared against the string "true", so any other value, including null, skips the billing
     * route.
     */
    private var cartReady: String? = null
    /**
     * When true, a successful user fetch only closes this screen instead of opening home.
     */
    private var bookEntityFlag = false
    private var goToTab: String? = null
    /**
     * When set, it takes priority over every other post-login destination.
     */
    private var courseWebUrl: String? = null

    /**
     * Parsed from the org config; its field list gains a referral field at index 0 and has its
     * required labels suffixed with "*" during populateFields.
     */
    private var userProfileFields: UserProfileFieldsResponse? = null
    /**
     * Single store of form values keyed by field key; seeded from USER_OBJ, written by every field
     * listener, and serialised as the request body for sign-up and profile updates.
     */
    private var userObj = JSONObject()

    /**
     * Preview target for the next cropped image; points at whichever file field was added last or
     * tapped last.
     */
    private var fileImageView: AppCompatImageView? = null
    /**
     * Key under which the next uploaded image filename is stored; it follows the same last-tapped
     * rule as fileImageView.
     */
    private var currentFileField: String? = null

    private var isSocialLogin = false
    private var isSignUp = false
    /**
     * Set when the user taps skip, so a later sign-up success does not send the sign-up analytics
     * event.
     */
    private var skipped = false
    /**
     * Source label attached to analytics events; it becomes "only_referral_code" when the form
     * shows just the referral field.
     */
    private var analyticsSource = "custom_fields"
    /**
     * Set once sign-up analytics has been sent before phone verification, so the sign-up success
     * branch does not send it again.
     */
    private var isAnalyticsSent = false

    /**
     * Held only when a phone field is built; it is read for verification extras, the verified
     * phone and the post-login phone update.
     */
    private var phoneEditText: AppCompatEditText? = null


    /**
     * Paired with phoneEditText; supplies the "+code" prefix that is joined to the typed number.
     */
    private var countryCodePicker: CountryCodePicker? = null

    private val TAG = "CustomFieldsActivity"

    /**
     * The JVM getter is renamed because a property named viewModel would otherwise compile to
     * getViewModel(), which clashes with the override below.
     */
    @get:JvmName("onBoardingViewModel")
    val viewModel: OnBoardingViewModel by viewModels()

    /**
     * Hands the base class the same lazily created instance that this activity sends events to.
     */
    override fun getViewModel(): OnBoardingViewModel = viewModel

    /**
     * Handles the user, login, profile-update and sign-up results in that order. Each result is
     * nullable and handled on its own, except that the post-payment update branch returns early
     * and skips the sign-up block for that pass.
     */
    override fun renderState(viewState: OnBoardingViewState) {
        val session = mSessionUtility

        // Final step of the chain: the fetched user JSON arrives here after a GetUserEvent sent
        // from the login or update branches.
        viewState.userResult?.let { auth ->
            when (auth) {
                is AuthResult.Success -> {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    // If parsing yields null, return@let leaves only this block; the remaining
                    // results below are still processed.
                    val user = Gson().fromJson(auth.userJson, UserModel::class.java) ?: return@let
                    mApp.setUserId(user.userId)
                    session.setUserJson(auth.userJson)
                    AnalyticsTracker.reset()

                    // Clears any stored post-login tab and URL before this screen chooses its own
                    // destination.
                    session.postLoginTab = null
                    session.postLoginUrl = null
                    // Email sign-up tracking runs only for non-social flows that are sign-ups or
                    // post-payment; the referral code defaults to null and the consent flag to
                    // false when userObj lacks them.
                    if (!isSocialLogin && (isSignUp || isPostPayment)) {
                        AnalyticsTracker.trackSignUp(
                            "email",
                            if (userObj.has("referralCode")) userObj.getString("referralCode") else null,
                            if (userObj.has("provideMarketingConsent")) userObj.getBoolean("provideMarketingConsent") else false
                        )
                        AppUtils.logSignUpEvent(this@CustomFieldsActivity)
                    }
                    // finish only marks the activity as finishing; the analytics, download-path
                    // and navigation code below still runs in this call.
                    finish()
                    // Identify and track calls are sent only when analytics is enabled on the app
                    // object.
                    if (mApp.isAnalyticsEnabled) {
                        Analytics.with(this).identify(
                            mApp.userId,
                            Traits().putEmail(session.getUserEmail())
                                .putName(session.getUserField("fname"))
                                .putPhone(session.getUserField("phone"))
                                .putCreatedAt(AppUtils.formatTimeMillis(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")),
                            null
                        )
                        Analytics.with(this).track(
                            "user_sign_in", Properties()
                                .putValue("userId", mApp.userId)
                                .putValue("createdAt", AppUtils.formatTimeMillis(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa"))
                                .putValue("deviceCategory", session.getPreference("device_category"))
                                .putValue("deviceType", "Android")
                        )
                    }
                    // With no stored base path, the download directory is renamed to a hidden
                    // folder, e.g. ".../Download" becomes ".../.Download", and it is stored only
                    // if that path plus the user id exists and markDownloadedBooks returns true.
                    val curPath = session.getDownloadBasePath("")
                    if (curPath.isEmpty()) {
                        var path = DownloadUtils.getDownloadDirectory(this)
                        if (!path.contains(".Download")) path = path.replace("Download", ".Download")
                        val file = File("$path/${mApp.userId}")
                        if (file.exists() && AppUtils.markDownloadedBooks(file)) {
                            session.setDownloadPath(path, "")
                            session.setNewDownloadPath()
                        }
                    } else {
                        // With a stored path, the user id is appended when missing, e.g.
                        // "/x/.Download" with user "u1" becomes "/x/.Download/u1"; books are
                        // re-marked only when the folder holds more than the session count.
                        val count = DownloadUtils.countDownloads(session)
                        var path = if (!curPath.contains(mApp.userId)) "$curPath/${mApp.userId}" else curPath
                        val file = File(path)
                        if (file.exists() && AppUtils.countDownloadedBooks(file) > count) AppUtils.markDownloadedBooks(file)
                    }
                    // Destination priority: the course web URL first, then a ready cart, then home
                    // unless bookEntityFlag is set; otherwise the screen just closes.
                    if (courseWebUrl != null) {
                        val landingIntent = AppUtils.getLandingPageIntent(this).putExtra("COURSE_WEB_URL", courseWebUrl)
                        startActivity(landingIntent)
                    } else if (cartReady == "true") {
                        startActivity(Intent(this, BillingDetailsActivity::class.java))
                        finish()
                    } else if (!bookEntityFlag) {
                        startActivity(Intent(this, HomeActivity::class.java).apply {
                            // NEW_TASK with CLEAR_TASK makes home the only activity left on the
                            // back stack.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            putExtra("IS_FROM_LOGIN_REGISTER", true)
                            putExtra("REFERRAL_CODE", if (userObj.has("referralCode")) userObj.getString("referralCode") else null)
                            putExtra("COURSE_ID", intent.getStringExtra("COURSE_ID"))
                            putExtra("group", intent.getStringExtra("group"))
                            putExtra("IS_SIGN_UP", isSignUp)
                            putExtra("IS_SOCIAL_LOGIN", isSocialLogin)
                            // The tab comes from the explicit extra first, then the library
                            // landing screen, then "STORE" for publisher stores, and finally the
                            // default library.
                            putExtra("GO_TO_TAB", when {
                                !goToTab.isNullOrEmpty() -> goToTab
                                session.canAccessLibrary() -> AppUtils.getLandingScreen(this@CustomFieldsActivity)
                                session.isPublisherStore() -> "STORE"
                                else -> AppUtils.getDefaultLibrary(this@CustomFieldsActivity)
                            })
                            // The nullable equals returns false when goToTab is null; when it
                            // matches, extras is non-null because goToTab can only come from an
                            // intent extra, and all original extras are forwarded.
                            if (goToTab.equals("ORDER_DETAILS")) putExtras(intent.extras!!)
                        })
                        finish()
                    } else {
                        finish()
                    }
                }
                is AuthResult.Failure -> binding.progressLayout.rootLayout.visibility = View.GONE
                is AuthResult.Idle -> binding.progressLayout.rootLayout.visibility = View.VISIBLE
            }
        }

        viewState.loginResult?.let { loginRes ->
            when (loginRes) {
                is LoginResult.Idle -> binding.progressLayout.rootLayout.visibility = View.VISIBLE
                is LoginResult.Failure -> {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    // An empty or missing server message falls back to the localised generic
                    // error.
                    val message = loginRes.error.message
                    DpConverter.showMessage(
                        if (!message.isNullOrEmpty()) message
                        else mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                    )
                }
                is LoginResult.Success -> {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    val login = Gson().fromJson(loginRes.loginJson, LoginModel::class.java) ?: return@let
                    // The parsed login tokens become app-wide session values that later requests
                    // and the user fetch depend on.
                    mApp.organisationId = login.id
                    mApp.userId = login.userId
                    mApp.sessionAuthToken = login.authToken
                    mApp.sessionMicroToken = login.microToken
                    mApp.communityToken = login.communityToken
                    val loginJsonObject = JSONObject(loginRes.loginJson)
                    // The downloadedCourses array is stored as its JSON text only when the
                    // response includes it.
                    if (loginJsonObject.has("downloadedCourses")) session.setDownloadedCoursesCount(loginJsonObject.getJSONArray("downloadedCourses").toString())
                    // Social logins save details keyed by the provider group; email logins need
                    // "password" in userObj, because getString throws JSONException when the key
                    // is absent.
                    if (isSocialLogin) {
                        session.setGroup(intent.getStringExtra("group"))
                        session.saveGroupLoginDetails(
                            login.userEmail,
                            intent.getStringExtra("group"),
                            login.phone,
                            "",
                            login.userId,
                            login.authToken
                        )
                    } else {
                        session.saveLoginDetails(
                            login.userEmail,
                            userObj.getString("password"),
                            login.phone,
                            "",
                            login.userId,
                            login.authToken
                        )
                    }
                    session.setDownloadUserId(login.userEmail)
                    // Fire-and-forget on the IO dispatcher; nothing waits for the token upload
                    // before the user fetch below.
                    CoroutineScope(Dispatchers.IO).launch {
                        AppUtils.uploadFCMToken(mSessionUtility.getFcmPushToken())
                    }
                    // Continues the chain: the result lands in userResult, which saves the user
                    // and navigates.
                    viewModel.onViewEvent(EventController.GetUserEvent)
                }
            }
        }

        viewState.updateProfileResult?.let { updateRes ->
            when (updateRes) {
                is UpdateProfileResult.Success -> {
                    // Existing users get the submitted values merged into their stored user JSON;
                    // new sign-ups skip the merge.
                    if (!isNewUserSignup) {
                        session.mergeUserJson(userObj.toString())
                    }
                    // Post-payment keeps the overlay up, saves the password and fetches the user
                    // so the userResult branch handles navigation. The return exits renderState
                    // entirely.
                    if (isPostPayment) {
                        binding.progressLayout.rootLayout.visibility = View.VISIBLE
                        session.postLoginTab = null
                        session.postLoginUrl = null
                        // Requires "password" in userObj; getString throws JSONException when it
                        // is absent.
                        session.setPassword(userObj.getString("password"))
                        viewModel.onViewEvent(EventController.GetUserEvent)
                        return
                    } else {
                        binding.progressLayout.rootLayout.visibility = View.GONE
                        DpConverter.showMessage(mApp.getLocalizedString(R.string.profile_updated_msg, "profile_updated_msg"))
                        DpConverter.navigateBack(this)
                        finish()
                    }
                }
                is UpdateProfileResult.Idle -> {}
                is UpdateProfileResult.Error -> {
                    Log.d(TAG, "renderViewState: ${updateRes.error}")
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    DpConverter.showToast(this, updateRes.error?.message)
                }
            }
        }

        viewState.signUpResult?.let { signUpRes ->
            when (signUpRes) {
                is SignUpResult.Idle -> binding.progressLayout.rootLayout.visibility = View.VISIBLE
                is SignUpResult.Error -> {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    // A 409 error code is reported as the mobile number already being in use;
                    // other codes show the server message or the generic fallback.
                    if (signUpRes.error.errorCode == 409) {
                        DpConverter.showToast(this, mApp.getLocalizedString(R.string.mobile_number_exist_use_different, "mobile_number_exist_use_different"))
                    } else {
                        val message = signUpRes.error.message
                        DpConverter.showMessage(
                            if (!message.isNullOrEmpty()) message
                            else mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                        )
                    }
                }
                is SignUpResult.Success -> {
                    // Login is attempted only when the sign-up response carries a non-empty uuid;
                    // otherwise nothing further happens.
                    if (!signUpRes.uuid.isNullOrEmpty()) {
                        // Sign-up analytics fires here only when it was not already sent before
                        // verification and the form was not skipped.
                        if (isSignUp && !isAnalyticsSent && !skipped) AnalyticsTracker.track(AnalyticsTracker.EventNames.signUpEvent(), analyticsSource)
                        // Social sign-ups log in again with the provider tokens from the intent;
                        // email sign-ups reuse the email and password held in userObj.
                        val event = if (isSocialLogin) {
                            EventController.SocialLoginEvent(
                                provider = intent.getStringExtra("group"),
                                fbUserId = intent.getStringExtra("userID"),
                                fbAccessToken = intent.getStringExtra("accessToken"),
                                googleIdToken = intent.getStringExtra("id_token"),
                                googleAuthCode = intent.getStringExtra("auth_code")
                            )
                        } else {
                            EventController.LoginEvent(
                                email = userObj.getString("email"),
                                password = userObj.getString("password")
                            )
                        }
                        viewModel.onViewEvent(event)
                    }
                }
            }
        }
    }

    /**
     * Result of the phone-verification screen; only RESULT_OK with IS_VERIFY_PHONE set to true
     * records the phone as verified and resubmits.
     */
    private val verifyPhoneLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data ?: return@registerForActivityResult
                val isVerified = data.getBooleanExtra("IS_VERIFY_PHONE", false)
                if (isVerified) {
                    userObj.put("phoneVerified", true)
                    // The stored phone joins the picker code to the trimmed text, e.g. "+44" and "
                    // 207946 " give "+44207946".
                    val phone = "${countryCodePicker?.selectedCountryCodeWithPlus}${phoneEditText?.text.toString().trim()}"
                    userObj.put("phone", phone)
                    pendingPhone = "${countryCodePicker?.selectedCountryCodeWithPlus}${phoneEditText?.text}"
                    submitCustomFields()
                }
            }
        }

    /**
     * A successful crop goes to handleCroppedImage; failures are only logged and the field keeps
     * its previous value.
     */
    private val cropImageLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            handleCroppedImage(result)
        } else {
            Log.d(TAG, "Crop Error: ${result.error}")
        }
    }

    /**
     * The order matters: init loads flags, userObj and field definitions, prefill adds social
     * values to userObj, and populateFields reads userObj to prefill each view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomFieldsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        prefillSocialLoginFields()
        bindClickListeners()
        populateFields()
    }

    /**
     * Receives gallery and camera results by request code. Gallery results crop the returned data
     * URI, camera results crop ImagePicker.photoUri, and both write to ImagePicker.outputUri,
     * which must already be set or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ImagePicker.storageRequestCode || requestCode == ImagePicker.cameraRequestCode) {
            val outputUri = ImagePicker.outputUri!!
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == ImagePicker.storageRequestCode) {
                    cropImageLauncher.launch(CropImageContractOptions(data?.data,
                        CropImageOptions(cropShape = CropImageView.CropShape.RECTANGLE, customOutputUri = outputUri)))
                } else {
                    cropImageLauncher.launch(CropImageContractOptions(ImagePicker.photoUri,
                        CropImageOptions(cropShape = CropImageView.CropShape.RECTANGLE, customOutputUri = outputUri)))
                }
            }
        }
    }

    /**
     * Reads every navigation and flow flag from the intent; BOOK_ENTITY_FLAG, COURSE_WEB_URL and
     * GO_TO_TAB keep their defaults when absent.
     */
    private fun init() {
        cartReady = intent.getStringExtra("IS_CART_READY")
        if (intent.hasExtra("BOOK_ENTITY_FLAG")) bookEntityFlag = intent.getBooleanExtra("BOOK_ENTITY_FLAG", false)
        if (intent.hasExtra("COURSE_WEB_URL")) courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")
        if (intent.hasExtra("GO_TO_TAB")) goToTab = intent.getStringExtra("GO_TO_TAB")

        isPostPayment = intent.getBooleanExtra("IS_POST_PAYMENT", false)
        isNewUserSignup = intent.getBooleanExtra("IS_NEW_USER_SIGNUP", false)
        password = intent.getStringExtra("PASSWORD_FROM_ORDER_DETAIL") ?: password
        isPartOfCourses = intent.getBooleanExtra("IS_PART_OF_COURSES", false)
        isSocialLogin = intent.getBooleanExtra("IS_SOCIAL_LOGIN", false)
        isSignUp = intent.getBooleanExtra("IS_SIGN_UP", false)
        // A USER_OBJ extra replaces userObj entirely, so values passed from the previous screen
        // prefill the form.
        intent.getStringExtra("USER_OBJ")?.let { userObj = JSONObject(it) }
        userProfileFields = Gson().fromJson(mSessionUtility.orgConfig.toString(), UserProfileFieldsResponse::class.java)

        // Skip is hidden when at least one visible field is required.
        if (userProfileFields?.fields?.let {
            it.filter { field -> isFieldVisible(field) }
                .filter { field -> field.isRequired == true }
        }?.isNotEmpty() == true) binding.txtSkip.visibility = View.GONE
    }

    /**
     * Parses the stored user JSON on every call and falls back to an empty object if parsing
     * fails. In course mode a field shows only if it is mandatory on courses and not yet saved,
     * e.g. a saved "city" hides a mandatory "city" field; otherwise a null isVisibleByDefault
     * counts as hidden.
     */
    private fun isFieldVisible(field: UserProfileField): Boolean {
        val savedObj = try { JSONObject(mSessionUtility.userJson) }
        catch (e: Exception) { JSONObject() }
        return if (isPartOfCourses) field.isMandatoryOnCourses == true && !savedObj.has(field.key)
        else field.isVisibleByDefault ?: false
    }

    private fun prefillSocialLoginFields() {
        if (isSocialLogin) {
            mSessionUtility.isLoginInProgress = false
            userObj.put("type", intent.getStringExtra("group"))
            userObj.put("email", "${mSessionUtility.orgAlias}-${intent.getStringExtra("EMAIL_ID")}")
            userObj.put("fname", intent.getStringExtra("FNAME"))
            userObj.put("group", intent.getStringExtra("group"))

            // The "fb" group stores userID and accessToken; every other group stores auth_code and
            // id_token under the same extra names.
            val (key, token) = if (intent.getStringExtra("group") == "fb") {
                "userID" to "accessToken"
            } else {
                "auth_code" to "id_token"
            }
            userObj.put(token, intent.getStringExtra(token))
            userObj.put(key, intent.getStringExtra(key))
        }
    }

    /**
     * Social logins with referral marketing get a referral field first, and the title changes
     * depending on whether any other fields exist.
     */
    private fun populateFields() {
        if (isSocialLogin && mSessionUtility.isReferralMarketing()) {
            if (userProfileFields?.fields.isNullOrEmpty()) {
                analyticsSource = "only_referral_code"
                binding.txtSubTitle.visibility = View.GONE
                binding.txtTitle.text = mApp.getLocalizedString(R.string.got_referral_code, "got_referral_code")
            } else {
                binding.txtTitle.text = mApp.getLocalizedString(R.string.one_last_thing, "one_last_thing")
            }
            addReferralCodeField()
        }

        // The index counts only visible fields, so spacing for the first rendered field is
        // correct. Required labels are changed in place, so validation messages include the "*".
        userProfileFields?.fields?.filter { field -> isFieldVisible(field) }?.forEachIndexed { index, field ->
            if (field.isRequired == true) {
                field.label = "${field.label}*"
            }
            addSpacer(field, index)
            // Any text or number field whose key is "phone" in any case gets the country-code
            // widget; an unknown type still gets a spacer but no input.
            when (field.type) {
                "text", "number" -> if (field.key.equals("phone", ignoreCase = true)) addPhoneField(field) else addTextField(field)
                "date"  -> addDateField(field)
                "radio" -> addRadioField(field)
                "list"  -> addListField(field)
                "file"  -> addFileField(field)
            }
        }
    }

    /**
     * Inserted at index 0 so it renders first; nothing is added when userProfileFields itself is
     * null.
     */
    private fun addReferralCodeField() {
        val field = UserProfileField()
        field.key = "referralCode"
        field.type = "text"
        field.isRequired = true
        field.label = getString(R.string.referral_code_optional)
        if (userProfileFields?.fields.isNullOrEmpty()) userProfileFields?.fields = arrayListOf()
        userProfileFields?.fields?.add(0, field)
    }

    /**
     * Uses 44dp between fields, and for the first field 24dp when it is the referral field or 32dp
     * otherwise.
     */
    private fun addSpacer(field: UserProfileField, index: Int) {
        var height = DpConverter.dpToPx(44)
        if (index == 0) height = if (field.key.equals("referralCode")) {
            DpConverter.dpToPx(24)
        } else {
            DpConverter.dpToPx(32)
        }
        val spacer = View(this).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        }
        binding.llMain.addView(spacer)
    }

    /**
     * A saved value is shown and written back unchanged; each tap builds a fresh picker that opens
     * on today's date.
     */
    private fun addDateField(field: UserProfileField) {
        val dateBinding  = ItemFieldDateBinding.inflate(layoutInflater)
        dateBinding.txtTitleDate.text = field.label
        binding.llMain.addView(dateBinding.root)

        userObj.optString(field.key, "").takeIf { it.isNotEmpty() }?.let { value ->
            dateBinding.txtDate.text = value
            userObj.put(field.key, value)
        }

        dateBinding.txtDate.setOnClickListener {
            val builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select date")
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            val picker = builder.build()
            picker.show(supportFragmentManager, "tag")

            fun onDateSelected(selection: Long?) {
                // Selections are UTC midnight timestamps, so formatting in UTC keeps the chosen
                // day from shifting by the device's offset.
                val formattedDate = SimpleDateFormat("dd/MM/yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(selection)
                dateBinding.txtDate.text = formattedDate
                userObj.put(field.key, formattedDate)
            }
            picker.addOnPositiveButtonClickListener { selection -> onDateSelected(selection) }
        }
    }

    /**
     * Number fields get a numeric keyboard; every other field gets plain text.
     */
    private fun addTextField(field: UserProfileField) {
        val textBinding  = FieldInputLayoutBinding.inflate(layoutInflater)
        textBinding.inputLayout.hint = field.label
        if (field.type.equals("number")) {
            textBinding.input.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            textBinding.input.inputType = InputType.TYPE_CLASS_TEXT
        }

        // Prefill runs before the watcher is attached, so it does not fire the watcher; the
        // explicit put keeps the value in userObj.
        userObj.optString(field.key, "").takeIf { it.isNotEmpty() }?.let { value ->
            textBinding.input.setText(value)
            userObj.put(field.key, value)
        }

        binding.llMain.addView(textBinding.root)
        textBinding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit overwrites the value, so clearing the box stores "", which validation
            // treats as missing.
            override fun afterTextChanged(s: Editable?) {
                userObj.put(field.key, textBinding.input.text.toString())
            }
        })

    }

    private fun addListField(field: UserProfileField) {
        val listBinding  = FieldListPickerBinding.inflate(layoutInflater)
        binding.llMain.addView(listBinding.root)

        // The label is prepended as a placeholder entry ahead of the real options.
        val options = ArrayList<String>().apply {
            field.label?.let { add(it) }
            field.options?.let { addAll(it) }
        }
        val adapter = ArrayAdapter(this, R.layout.item_field_list_item, options.toTypedArray())
        listBinding.pickerInput.setAdapter(adapter)

        // Passing false to setText stops the dropdown from filtering its entries by this text.
        listBinding.pickerInput.setText(options[0], false)
        userObj.optString(field.key, "").takeIf { it.isNotEmpty() }?.let { value ->
            listBinding.pickerInput.setText(value, false)
            userObj.put(field.key, value)
        }

        listBinding.pickerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Picking the placeholder label writes nothing, so any earlier value stays in
                // userObj.
                if (listBinding.pickerInput.text.toString() == field.label) return
                userObj.put(field.key, listBinding.pickerInput.text.toString())
            }
        })

    }

    /**
     * Stores the phone widgets in fields so verification, the verified-phone result and
     * handleLoginSuccess can read them later.
     */
    private fun addPhoneField(field: UserProfileField) {
        val phoneBinding  = FieldPhoneNumberItemBinding.inflate(layoutInflater)
        binding.llMain.addView(phoneBinding.root)
        phoneBinding.txtTitlePhone.text = field.label
        phoneEditText = phoneBinding.edtPhoneNumber
        countryCodePicker = phoneBinding.ccp

        phoneBinding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val number = phoneBinding.edtPhoneNumber.text.toString()
                if (number.isNotEmpty()) {
                    // Joins the picker code to the typed number and removes every space, e.g.
                    // "+44" and "20 7946" give "+44207946"; any edit resets phoneVerified to
                    // false.
                    userObj.put(field.key, Regex(" ").replace("${phoneBinding.ccp.selectedCountryCodeWithPlus}$number", ""))
                    userObj.put("phoneVerified", false)
                } else {
                    // Clearing the number stores "", so a required phone field fails validation.
                    userObj.put(field.key, "")
                }
            }
        })

        // Runs after the watcher is attached, so a prefilled number is written into userObj
        // through the watcher.
        prefillPhoneFromIntent()
    }

    /**
     * Options become dynamically created radio buttons; a saved value equal to an option's text
     * starts checked.
     */
    private fun addRadioField(field: UserProfileField) {
        val radioBinding = FieldRadioGroupBinding.inflate(layoutInflater)
        radioBinding.description.text = field.label

        val savedValue = userObj.optString(field.key, "")
        field.options?.forEach { option ->
            val radioButton = layoutInflater.inflate(R.layout.item_field_radio_button, null) as AppCompatRadioButton
            // Each button needs its own id so the group can keep only one checked
            radioButton.id = View.generateViewId()
            radioButton.text = option
            radioBinding.radioGroup.addView(radioButton)

            if (!savedValue.isNullOrEmpty() && savedValue == radioButton.text.toString()) {
                // Checked before its listener is attached, so the saved value is written only by
                // the explicit put below.
                radioButton.isChecked = true
                userObj.put(field.key, savedValue)
            }

            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    userObj.put(field.key, radioButton.text.toString())
                }
            }
        }
        binding.llMain.addView(radioBinding.root)
    }

    /**
     * Registers this field as the image target when it is built and again on each tap, so the crop
     * result goes to the last field the user tapped.
     */
    private fun addFileField(field: UserProfileField) {
        currentFileField = field.key
        val fileBinding = ItemFieldUploadImageBinding.inflate(layoutInflater)
        fileBinding.subtitleText.text = field.label
        binding.llMain.addView(fileBinding.root)

        fileImageView = fileBinding.closeImage
        // A saved value is a server filename; auth query parameters are appended with "&" when it
        // already has "?v=", e.g. "a.jpg?v=2&authToken=...", otherwise with "?".
        userObj.optString(field.key, "").takeIf { it.isNotEmpty() }?.let { value ->
            val finalUrl = if (value.contains("?v=")) {
                "$value&authToken=${mApp.sessionId}&userId=${mApp.userId}&orgId=${mApp.organisationId}&mobile=mobile"
            } else {
                "$value?authToken=${mApp.sessionId}&userId=${mApp.userId}&orgId=${mApp.organisationId}&mobile=mobile"
            }
            val imageUrl = "${ApiConfig.getBaseUrl("BASE_URL")}profile/images/$finalUrl"
            ImagePicker.loadCourseImage(fileBinding.closeImage, imageUrl)
            userObj.put(field.key, value)
        }

        fileBinding.uploadCard.setOnClickListener {
            currentFileField = field.key
            fileImageView = fileBinding.closeImage
            // Item 0 requests the camera and item 1 the gallery, using the request codes that
            // onActivityResult checks.
            val options = arrayOf("Camera", "Gallery")
            MaterialAlertDialogBuilder(this, R.style.ThemeMaterialDialog)
                .setTitle("Select from")
                .setItems(options) { _, pos ->
                    if (pos == 0) {
                        ImagePicker.handlePermissionRequest(this, ImagePicker.cameraRequestCode)
                    } else {
                        ImagePicker.handlePermissionRequest(this, ImagePicker.storageRequestCode)
                    }
                }
                .show()
        }
    }

    /**
     * Used in the new-user path; a non-empty success response is treated as a login response and
     * handed to handleLoginSuccess.
     */
    private fun checkEmailAvailability() {
        val email = userObj.getString("email")
        ApiClient.checkEmailExists(
            email, password,
            object : ApiClient.EmailCheckCallback {
                override fun onSuccess(response: String) {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    if (response.isNotEmpty()) {
                        mSessionUtility.postLoginTab = null
                        mSessionUtility.postLoginUrl = null
                        handleLoginSuccess(response)
                    }
                }

                override fun onError(error: ApiError?) {
                    binding.progressLayout.rootLayout.visibility = View.GONE
                    try {
                        // The error message is parsed as JSON; errorCode 100 means the email
                        // already exists, and a parse failure falls into the generic message.
                        val json = JSONObject(error?.message)
                        if (!error?.message.isNullOrEmpty() && json.has("errorCode") && json.getInt("errorCode") == 100) {
                            DpConverter.showShortMessage(mApp.getLocalizedString(R.string.email_id_exists_alert, "email_id_exists_alert"))
                        } else {
                            DpConverter.showShortMessage(mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                        }
                    } catch (e: Exception) {
                        DpConverter.showShortMessage(mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"))
                    }
                }
            }
        )
    }

    /**
     * The profile update is sent whether or not the IP lookup succeeds; ipInfo is added only on
     * success.
     */
    private fun fetchIpInfo() {
        ApiClient.fetchIpInfo(object : ApiClient.IpInfoCallback {
            override fun onSuccess(ipInfoJson: JSONObject) {
                userObj.put("ipInfo", ipInfoJson)
                viewModel.onViewEvent(EventController.UpdateProfileEvent(mApp.userId, userObj.toString()))
            }
            override fun onError(error: ApiError?) {
                viewModel.onViewEvent(EventController.UpdateProfileEvent(mApp.userId, userObj.toString()))
            }
        })
    }

    private var pendingPhone = ""

    /**
     * Shows a preview, then decodes the file twice: first for bounds only, then with a sample size
     * capped at 8 so a large photo loads scaled down.
     */
    private fun handleCroppedImage(result: CropImageView.CropResult) {
        val uri = result.uriContent ?: return
        val filePath = ImagePicker.getFilePath(this, uri)

        ImagePicker.loadCourseImage(fileImageView, filePath)

        var fileName: String? = null
        var fileBitmap: Bitmap? = null

        if (filePath != null && filePath.isNotEmpty()) {
            // The filename is taken after the last slash, e.g. "/a/b/crop.jpg" gives "crop.jpg".
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1)

            val options  = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, options)
            val sampleSize = AppUtils.calculateInSampleSize(options, 120,120).coerceAtMost(8)
            options.inSampleSize = sampleSize
            options.inJustDecodeBounds = false
            fileBitmap = BitmapFactory.decodeFile(filePath, options)
        }

        contentResolver.getType(ImagePicker.photoUri!!)
        val key   = currentFileField
        // The upload runs only when the bitmap decoded and both the filename and the field key are
        // non-empty; the bitmap is re-encoded as JPEG at quality 100.
        if (fileBitmap != null && !fileName.isNullOrEmpty() && !key.isNullOrEmpty()) {
            uploadImage(key, fileName, "image/jpeg", AppUtils.bitmapToJpeg(fileBitmap, 100))
        }
    }

    /**
     * Stores the same session tokens as the login branch, then sends a profile update marking the
     * phone verified along with the password.
     */
    private fun handleLoginSuccess(response: String) {
        binding.progressLayout.rootLayout.visibility = View.GONE
        val loginModel = Gson().fromJson(response, LoginModel::class.java) ?: return
        mApp.organisationId    = loginModel.id
        mApp.userId            = loginModel.userId
        mApp.sessionAuthToken  = loginModel.authToken
        mApp.sessionMicroToken = loginModel.microToken
        mApp.communityToken    = loginModel.communityToken
        val loginJsonObject = JSONObject(response)
        if (loginJsonObject.has("downloadedCourses")) {
            mSessionUtility.setDownloadedCoursesCount(loginJsonObject.getJSONArray("downloadedCourses").toString())
        }
        mSessionUtility.saveLoginDetails(
            loginModel.userEmail,
            userObj.getString("password"),
            loginModel.phone,
            "",
            loginModel.userId,
            loginModel.authToken
        )
        mSessionUtility.setDownloadUserId(loginModel.userEmail)
        CoroutineScope(Dispatchers.IO).launch {
            AppUtils.uploadFCMToken(mSessionUtility.getFcmPushToken())
        }
        // Its result arrives in updateProfileResult; with isNewUserSignup set, this phone update
        // is not merged into the stored user.
        val phoneUpdate = JSONObject().apply {
            put("phoneVerified", true)
            put("phone", "${countryCodePicker?.selectedCountryCodeWithPlus}${phoneEditText?.text}".trim())
            put("password", userObj.getString("password"))
        }
        viewModel.onViewEvent(EventController.UpdateProfileEvent(mApp.userId, phoneUpdate.toString()))
    }


    /**
     * Branch priority is sign-up, then new-user signup, then course or post-payment; with none of
     * the four flags set, the call does nothing.
     */
    private fun submitCustomFields() {
        if (isSignUp) {
            // Extra sign-up parameters from the intent are added before the object is serialised
            // as the sign-up body.
            val finalUserObj = GenUtil.addSignUpParams(userObj, intent)
            viewModel.onViewEvent(EventController.SignUpEvent(finalUserObj.toString()))
        } else if (isNewUserSignup) {
            checkEmailAvailability()
        } else if (isPartOfCourses || isPostPayment) {
            if (isPostPayment) {
                fetchIpInfo()
            } else {
                viewModel.onViewEvent(EventController.UpdateProfileEvent(mApp.userId, userObj.toString()))
            }
        }
    }

    private fun bindClickListeners() {
        binding.btnSubmit.setOnClickListener {
            validateAndSubmit()
        }
        // Skip strips the phone and its verification flag, then signs up when the intent says
        // sign-up; otherwise it only closes the screen.
        binding.txtSkip.setOnClickListener {
            skipped = true
            AnalyticsTracker.track(AnalyticsTracker.EventNames.skipEvent(), analyticsSource)
            if (userObj.has("phone")) userObj.remove("phone")
            if (userObj.has("phoneVerified")) userObj.remove("phoneVerified")
            if (intent.getBooleanExtra("IS_SIGN_UP", false)) {
                val finalUserObj = GenUtil.addSignUpParams(userObj, intent)
                viewModel.onViewEvent(EventController.SignUpEvent(finalUserObj.toString()))
            } else {
                finish()
            }
        }
    }

    /**
     * Applies the passed country and removes the code text from the number, e.g. "+919876" with a
     * "+91" picker gives "9876"; each setText runs the phone watcher.
     */
    private fun prefillPhoneFromIntent() {
        if (!intent.getStringExtra("PHONE_NUMBER").isNullOrEmpty()) {
            phoneEditText?.setText(intent.getStringExtra("PHONE_NUMBER"))
            intent.getStringExtra("CCP")?.let {
                countryCodePicker?.setDefaultCountryUsingNameCodeAndApply(
                    it
                )
            }
            var phoneNumber = intent.getStringExtra("PHONE_NUMBER")
            if (countryCodePicker?.selectedCountryCodeWithPlus?.let { phoneNumber!!.startsWith(it) } == true) {
                phoneNumber = phoneNumber?.replace(
                    countryCodePicker?.selectedCountryCodeWithPlus.toString(), ""
                )
            }
            phoneEditText?.setText(phoneNumber)
        }
    }


    /**
     * Collects labels of visible required fields that are missing or empty. Each label is preceded
     * by ", ", and substring(1) drops the first comma, e.g. ", Name*, City*" becomes " Name*,
     * City*".
     */
    private fun validateAndSubmit() {
        val invalidFieldBuilder = StringBuilder("")
        userProfileFields?.fields?.filter { field -> isFieldVisible(field) }
            ?.filter { field -> field.isRequired == true }?.forEach { field ->
                if (!userObj.has(field.key) || userObj.getString(field.key).isNullOrEmpty()) {
                    invalidFieldBuilder.append(", ")
                    invalidFieldBuilder.append(field.label)
                }
            }

        if (invalidFieldBuilder.isNotEmpty()) {
            val message = StringBuilder(
                mApp.getFormattedLocalizedString(
                    R.string.please_enter_s,
                    "please_enter_s",
                    invalidFieldBuilder.substring(1)
                )
            )
            DpConverter.showAlert(this, mApp.getLocalizedString(R.string.error, "error"), message.toString())
        } else {
            // Phone verification runs only outside course mode when the userMobileVerify feature
            // is on; sign-up analytics is sent here and flagged so the sign-up success branch
            // skips it.
            if (!isPartOfCourses && mSessionUtility.isFeatureEnabled("userMobileVerify")) {
                if (isSignUp) {
                    isAnalyticsSent = true
                    AnalyticsTracker.track(AnalyticsTracker.EventNames.signUpEvent(), analyticsSource)
                }
                verifyPhoneLauncher.launch(
                    Intent(this, EmailPhoneLoginActivity::class.java).putExtra(
                        "IS_FROM_CUSTOM_FIELDS",
                        true
                    )
                        .putExtra("IS_VERIFY_PHONE", true)
                        .putExtra("IS_NEW_USER_SIGNUP", isNewUserSignup)
                        .putExtra("PASSWORD_FROM_ORDER_DETAIL", password)
                        .putExtra("PHONE_NUMBER", phoneEditText?.text.toString())
                        .putExtra("CCP",countryCodePicker?.selectedCountryNameCode))
            } else {
                submitCustomFields()
            }
        }
    }


    /**
     * Uploads on an AsyncTask: the progress overlay shows before the request, and the result
     * string is "true" only when the server answers 200.
     */
    fun uploadImage(key: String, fileName: String?, mime: String?, imageData: ByteArray?) {
        object : AsyncTask<Void, Void, String>() {
            private var uploadedFileName: String? = null
            override fun onPreExecute() {
                super.onPreExecute()
                binding.progressLayout.rootLayout.visibility = View.VISIBLE
            }

            override fun doInBackground(vararg params: Void?): String {
                var res = "false"
                try {
                    val headers = HashMap<String, String>()
                    // Posts to a path ending in the field key with empty headers; a 200 body must
                    // contain fileName, otherwise getString throws and the result stays "false".
                    val response = HttpClient.uploadFile("/myprofile/upload/$key", headers, imageData, fileName, mime)
                    if (response.code == 200) {
                        val json = JSONObject(response.body)
                        uploadedFileName = json.getString("fileName")
                        res = "true"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return res
            }

            override fun onPostExecute(res: String) {
                super.onPostExecute(res)
                binding.progressLayout.rootLayout.visibility = View.GONE
                if (!res.equals("true", ignoreCase = true)) {
                    Toast.makeText(this@CustomFieldsActivity, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                } else {
                    // The server's filename, not the local one, is stored under the field key, so
                    // it is sent with the next submission.
                    userObj.put(key, uploadedFileName)
                }
            }
        }.execute(null, null, null)
    }
}
