/*
 * Profile update outcome: idle, an API error, or a success with no payload.
 */
package app.login

import app.api.ApiError

sealed class UpdateProfileResult {
    object Idle : UpdateProfileResult()
    object Success: UpdateProfileResult()
    data class Error(val error: ApiError) : UpdateProfileResult()
}
