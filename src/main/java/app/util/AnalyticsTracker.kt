package app.util

import com.galridex.applicationlevel.ApplicationLevel
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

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

    /** On logout: Segment forgets the identified user, so the next events are anonymous. */
    fun clearSession() {
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) {
            Analytics.with(mApp).reset()
        }
    }

    // The login and sign-up screens' events (LoginActivity, CreateNewAccountActivity, CustomFieldsActivity).

    /** Names of the events the login and sign-up screens send. */
    object EventNames {
        fun skipLogin() = "login_skipped"
        fun skipEvent() = "sign_up_skipped"
        fun loginStart() = "login_started"
        fun signUpStart() = "sign_up_started"
        fun loginError() = "login_error"
        fun signUpEvent() = "sign_up"
        const val otpRequestTimeout = "otp_request_timeout"
    }

    private fun send(event: String, properties: Properties = Properties()) {
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) Analytics.with(mApp).track(event, properties)
    }

    fun trackEvent(event: String) = send(event)

    fun trackError(event: String) = send(event)

    fun track(event: String, source: String?) = send(event, Properties().putValue("source", source))

    /** mode is "login" or "sign_up"; method the way chosen (email, phone, google, facebook). */
    fun trackLoginEvent(mode: String, method: String) =
        send(if (mode == "sign_up") EventNames.signUpStart() else EventNames.loginStart(), Properties().putValue("method", method))

    fun trackSocialLogin(provider: String, mode: String?) =
        send(if (mode == "sign_up") EventNames.signUpEvent() else "login", Properties().putValue("method", provider))

    fun googleProviderName() = "google"

    fun trackLoginSuccess() = send("login_success")

    fun trackSignUpClicked(referralCode: String?, consent: Boolean?) =
        send("sign_up_clicked", Properties().putValue("referralCode", referralCode).putValue("marketingConsent", consent))

    fun trackSignUpCompleted(method: String, referralCode: String?, consent: Boolean?) =
        send(EventNames.signUpEvent(), Properties().putValue("method", method).putValue("referralCode", referralCode)
            .putValue("marketingConsent", consent))

    fun trackSignUp(method: String, referralCode: String?, consent: Boolean) = trackSignUpCompleted(method, referralCode, consent)

    /** Segment learns who the signed-in user is. */
    fun onUserLoggedIn() {
        if (::mApp.isInitialized && mApp.isAnalyticsEnabled) Analytics.with(mApp).identify(mApp.getUserId())
    }

    fun reset() = clearSession()
}
