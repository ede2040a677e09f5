/*
 * Maps each onboarding event to one ApiService call and returns the call's NetworkResult
 * unchanged, so success and error handling stay with the caller. Each method reads only the
 * event's fields and holds no state. Most replies are raw strings. Verification calls return
 * VerifyEmailPhoneResponse, and email sign-up verification returns SignUpResponse.
 */
package app.login

import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import app.api.NetworkResult

/**
 * Runs each OnBoardingViewModel event against the server (ApiService) and hands back its result.
 */
object EventNames {

    /**
     * Builds a new service from ApiClient.getBaseUrl() on every call, so nothing is kept between
     * requests.
     */
    private fun api(): ApiService = ApiClient.getBaseUrl().create(ApiService::class.java)

    /**
     * Email and password may be null and are passed on as they are.
     */
    suspend fun login(e: EventController.LoginEvent): NetworkResult<String, ApiError> =
        api().login(email = e.email, password = e.password)

    /**
     * The optional email goes with the group and phone.
     */
    suspend fun loginPhone(e: EventController.LoginPhoneEvent): NetworkResult<String, ApiError> =
        api().loginPhone(group = e.group, phone = e.phone, email = e.email)

    /**
     * GetUserEvent carries no data, so this takes no argument.
     */
    suspend fun getUser(): NetworkResult<String, ApiError> = api().getCurrentUser()

    /**
     * Only the email is sent. The reply is typed as ResetPassword rather than a string.
     */
    suspend fun resetPassword(e: EventController.ResetPasswordEvent): NetworkResult<ResetPassword, ApiError> =
        api().resetPassword(e.email)

    /** Google sends its id token and code; Facebook and Kakao their user id and access token. */
    suspend fun socialLogin(e: EventController.SocialLoginEvent): NetworkResult<String, ApiError> =
        api().socialLogin(
            group = e.provider,
            idToken = e.googleIdToken,
            authCode = e.googleAuthCode,
            userID = e.fbUserId,
            accessToken = e.fbAccessToken
        )

    /**
     * Sends the json as it is held in the event at the time of the call.
     */
    suspend fun signUp(e: EventController.SignUpEvent): NetworkResult<String, ApiError> = api().signUp(e.json)

    /**
     * The event's orgId is sent as the token parameter.
     */
    suspend fun sendOtpPhone(e: EventController.SendPhoneOtpEvent): NetworkResult<VerifyEmailPhoneResponse, ApiError> =
        api().sendOTPPhone(phone = e.phoneNumber, token = e.orgId)

    /**
     * Uses the same endpoint as sendOtpPhone but also sends the sign-up email and password.
     */
    suspend fun sendPhoneOtpOnSignup(e: EventController.SendPhoneOtpEvent): NetworkResult<VerifyEmailPhoneResponse, ApiError> =
        api().sendOTPPhone(phone = e.phoneNumber, token = e.orgId, email = e.email, password = e.password)

    /**
     * Only the email is sent.
     */
    suspend fun sendOtpEmail(e: EventController.SendOtpEmailEvent): NetworkResult<VerifyEmailPhoneResponse, ApiError> =
        api().sendEmailVerification(e.email)

    /**
     * Only the code is passed to verifyEmailCode.
     */
    suspend fun verifyOtpEmail(e: EventController.VerifyOtpEmailEvent): NetworkResult<VerifyEmailPhoneResponse, ApiError> =
        api().verifyEmailCode(e.otp)

    suspend fun verifyOtpPhone(e: EventController.VerifyOtpPhoneEvent): NetworkResult<VerifyEmailPhoneResponse, ApiError> =
        api().verifyLoginOtp(e.phone, "", e.otp, "", "", "", "")

    /**
     * The Void type means success carries no body.
     */
    suspend fun updateProfile(e: EventController.UpdateProfileEvent): NetworkResult<Void, ApiError> =
        api().updateUserProfileAsync(e.userId, e.json)

    suspend fun signUpWithEmailOtp(e: EventController.SignUpWithEmailOtpEvent): NetworkResult<String, ApiError> =
        api().signUpWithEmailOtp(email = e.email, type = e.source, name = e.name, clientIP = e.ip ?: "", userData = e.json)

    /**
     * The event's json goes as the user parameter.
     */
    suspend fun verifyOtpForEmailSignUpResult(e: EventController.VerifyOtpForEmailSignUpEvent): NetworkResult<SignUpResponse, ApiError> =
        api().verifyOTPForEmailSignUp(email = e.email, code = e.code, user = e.json)
}
