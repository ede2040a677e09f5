/*
 * Sign-up outcome: idle, an API error, or success carrying a uuid string.
 */
package app.login

import app.api.ApiError

sealed class SignUpResult {
    object Idle : SignUpResult()
    data class Error(val error: ApiError) : SignUpResult()
    data class Success(val uuid: String) : SignUpResult()
}
