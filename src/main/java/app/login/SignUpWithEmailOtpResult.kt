/*
 * Email-code sign-up outcome: idle, an API error, or success holding a response string.
 */
package app.login

import app.api.ApiError

sealed class SignUpWithEmailOtpResult {
    object Idle : SignUpWithEmailOtpResult()
    data class Error(val error : ApiError) : SignUpWithEmailOtpResult()
    data class Success(val response: String) : SignUpWithEmailOtpResult()
}
