/*
 * Phone OTP login outcome: Idle carries nothing, Error an ApiError, and Success the verification
 * reply.
 */
package app.login

import app.api.ApiError

sealed class VerifyPhoneOtpLoginResult {
    object Idle : VerifyPhoneOtpLoginResult()
    data class Error(val error: ApiError) : VerifyPhoneOtpLoginResult()
    data class Success(val verifyEmailPhone : VerifyEmailPhoneResponse) : VerifyPhoneOtpLoginResult()
}
