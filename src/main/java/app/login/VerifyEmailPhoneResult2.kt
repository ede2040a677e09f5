package app.login

import app.api.ApiError

/**
 * Holds a verification response, an API error, or Idle with no data.
 */
sealed class VerifyEmailPhoneResult2 {

  data class Success(val verifyEmailPhone: VerifyEmailPhone) : VerifyEmailPhoneResult2()
  data class Error(val error: ApiError) : VerifyEmailPhoneResult2()
  object Idle : VerifyEmailPhoneResult2()
}
