/*
 * Outcome of sending a phone code during sign-up: idle, an API error, or the verification
 * response.
 */
package app.login

import app.api.ApiError

sealed class SendPhoneOtpSignupResult {
    object Idle : SendPhoneOtpSignupResult()
    data class Error(val error: ApiError) : SendPhoneOtpSignupResult()
    data class Success(val verifyEmailPhone: VerifyEmailPhoneResponse) : SendPhoneOtpSignupResult()
}
