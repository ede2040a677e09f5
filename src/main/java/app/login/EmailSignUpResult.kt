/*
 * Represents email sign-up state: idle, a successful response, or an API error.
 */
package app.login

import app.api.ApiError

sealed class EmailSignUpResult {

  data class Success(val emailSignUpResponse: SignUpResponse) : EmailSignUpResult()
  data class Error(val error: ApiError) : EmailSignUpResult()
  object Idle : EmailSignUpResult()
}
