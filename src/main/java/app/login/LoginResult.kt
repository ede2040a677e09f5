/*
 * Login outcome: login JSON on success, ApiError on failure, or Idle.
 */
package app.login

import app.api.ApiError

sealed class LoginResult {
	data class Success(val loginJson: String) : LoginResult()
	data class Failure(val error: ApiError) : LoginResult()
	object Idle : LoginResult()
}
