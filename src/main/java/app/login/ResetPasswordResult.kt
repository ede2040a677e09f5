/*
 * Outcome of a password reset request: idle, an API error, or the parsed reply.
 */
package app.login

import app.api.ApiError

sealed class ResetPasswordResult {
    object Idle : ResetPasswordResult()
    data class Error(val error: ApiError) : ResetPasswordResult()
    data class Success(val resetPassword: ResetPassword) : ResetPasswordResult()
}
