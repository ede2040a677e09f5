package app.login

/**
 * The events that the login and onboarding screens send to OnBoardingViewModel, one per request
 * it makes (EventNames runs each one against the server).
 */
sealed class EventController {
    data class LoginEvent(val email: String?, val password: String?) : EventController()
    data class LoginPhoneEvent(val group: String?, val phone: String?, val email: String? = null) : EventController()

    /** Fetches the signed-in user (after a login, to finish the session). */
    object GetUserEvent : EventController()
    data class ResetPasswordEvent(val email: String?) : EventController()
    data class SocialLoginEvent(
        val provider: String?,
        val fbUserId: String? = null,
        val fbAccessToken: String? = null,
        val googleIdToken: String? = null,
        val googleAuthCode: String? = null
    ) : EventController()

    /** The sign-up user json; OnBoardingViewModel adds the device's IP info to it before sending. */
    data class SignUpEvent(var json: String) : EventController()
    data class SendPhoneOtpEvent(
        val phoneNumber: String,
        val orgId: String?,
        val isFromLandingPageFlow: Boolean,
        val isResend: Boolean,
        val email: String? = null,
        val password: String? = null
    ) : EventController() {
        /** Only the login landing page (LoginActivity) sends from the landing page flow; sign-up sends its email and password. */
        val isLogin get() = isFromLandingPageFlow
    }
    data class SendOtpEmailEvent(val email: String) : EventController()
    data class VerifyOtpEmailEvent(val email: String, val otp: String) : EventController()
    data class VerifyOtpPhoneEvent(val phone: String, val otp: String) : EventController()
    data class UpdateProfileEvent(val userId: String, val json: String?) : EventController()
    data class SignUpWithEmailOtpEvent(
        val email: String?,
        val source: String?,
        val name: String?,
        val ip: String?,
        val json: String?
    ) : EventController()
    data class VerifyOtpForEmailSignUpEvent(val email: String?, val code: String?, val json: String?) : EventController()
}
