/*
 * Verification outcome: Success holds the VerifyEmailPhone reply, Error an ApiError, and Idle
 * holds nothing.
 */
package app.login

import app.api.ApiError

sealed class VerifyEmailPhoneResult {

  data class Success(val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneResult()
  data class Error(val error: ApiError) : VerifyEmailPhoneResult()
  object Idle : VerifyEmailPhoneResult()
}
