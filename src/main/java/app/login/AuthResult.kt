/*
 * Auth outcome: user JSON on success, ApiError on failure, or Idle.
 */
package app.login

import app.api.ApiError

sealed class AuthResult {
	data class Success(val userJson: String) : AuthResult()
	data class Failure(val error: ApiError) : AuthResult()
	object Idle : AuthResult()
}
