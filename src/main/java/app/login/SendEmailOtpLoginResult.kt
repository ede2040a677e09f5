/*
 * Outcome of sending an email login code: idle, an API error, or the verification response.
 */
package app.login

import app.api.ApiError

sealed class SendEmailOtpLoginResult {
    object Idle : SendEmailOtpLoginResult()
    data class Error(val error: ApiError) : SendEmailOtpLoginResult()
    data class Success(val verifyEmailPhone : VerifyEmailPhoneResponse) : SendEmailOtpLoginResult()
}
