/*
 * Outcome of sending a phone login code: idle, an API error, or the verification response.
 */
package app.login

import app.api.ApiError

sealed class SendPhoneOtpLoginResult {
    object Idle : SendPhoneOtpLoginResult()
    data class Error(val error: ApiError) : SendPhoneOtpLoginResult()
    data class Success(val verifyEmailPhone : VerifyEmailPhoneResponse) : SendPhoneOtpLoginResult()
}
