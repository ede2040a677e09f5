package app.util

import com.galridex.applicationlevel.ApplicationLevel
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import org.json.JSONObject

/**
 * Holds the running application for the network layer (ApiConfig, ApiClient read the session
 * through [mApp]) and forwards analytics to Segment when the organisation enabled it.
 */
object AnalyticsTracker {
    lateinit var mApp: ApplicationLevel

    @JvmField
    val instance: AnalyticsTracker = this

    fun initialize(app: ApplicationLevel) {
        mApp = app
    }

    /** Segment, when the organisation set it up (ApplicationLevel installs it at start). */
    private fun segment(): Analytics? =
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) Analytics.with(mApp) else null

    private fun properties(vararg pairs: Pair<String, Any?>): Properties =
        Properties().apply { pairs.forEach { (k, v) -> if (v != null) putValue(k, v) } }

    /** On logout: Segment forgets the identified user, so the next events are anonymous. */
    fun clearSession() {
        segment()?.reset()
    }

    fun reset() = clearSession()

    /** After login or sign-up: the events that follow belong to this user. */
    fun onUserLoggedIn() {
        val prefs = AppPreferences.getInstance(mApp)
        segment()?.identify(mApp.getUserId(), Traits().putEmail(prefs.getUserField("email")).putName(prefs.getUserField("name")), null)
    }

    fun trackEvent(eventName: String, properties: JSONObject? = null) {
        val props = Properties()
        properties?.keys()?.forEach { props.putValue(it, properties.opt(it)) }
        segment()?.track(eventName, props)
    }

    fun track(eventName: String, source: String?) = segment()?.track(eventName, properties("source" to source))

    fun trackError(eventName: String) = segment()?.track(eventName)

    fun googleProviderName(): String = "google"

    fun trackLoginEvent(action: String, method: String) = segment()?.track(action, properties("method" to method))

    fun trackSocialLogin(provider: String, mode: String?) =
        segment()?.track(EventNames.socialLogin(), properties("provider" to provider, "mode" to mode))

    fun trackLoginSuccess() = segment()?.track(EventNames.loginSuccess())

    fun trackSignUpClicked(referralCode: String?, consent: Boolean? = null) =
        segment()?.track(EventNames.signUpClicked(), properties("referralCode" to referralCode?.ifEmpty { null }, "marketingConsent" to consent))

    fun trackSignUpCompleted(method: String, referralCode: String?, consent: Boolean?) =
        segment()?.track(EventNames.signUpCompleted(), properties("method" to method, "referralCode" to referralCode?.ifEmpty { null }, "marketingConsent" to consent))

    fun trackSignUp(method: String, referralCode: String?, consent: Boolean) =
        segment()?.track(EventNames.signUpEvent(), properties("method" to method, "referralCode" to referralCode, "marketingConsent" to consent))

    fun trackMarketingConsent(source: String?, sourceId: String?, consent: Boolean) =
        segment()?.track("marketing_consent", properties("source" to source, "sourceId" to sourceId, "marketingConsent" to consent))

    /** Names of the events the app sends. */
    object EventNames {
        const val otpRequestTimeout = "otp_request_timeout"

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
    }
}
