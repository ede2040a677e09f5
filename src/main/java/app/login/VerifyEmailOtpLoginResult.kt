/*
 * Outcome of checking an email login code: idle, an API error, or the verification response.
 */
package app.login

import app.api.ApiError

sealed class VerifyEmailOtpLoginResult {
    object Idle : VerifyEmailOtpLoginResult()
    data class Error(val error: ApiError) : VerifyEmailOtpLoginResult()
    data class Success(val verifyEmailPhone : VerifyEmailPhoneResponse) : VerifyEmailOtpLoginResult()
}
