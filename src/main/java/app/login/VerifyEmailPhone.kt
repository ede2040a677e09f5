package app.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so a response missing any key still constructs.
 */
data class VerifyEmailPhone (

  @c_2("response") val success: Boolean? = null,
  @c_2("message") var message: String? = null,
  @c_2("unique") var unique: Boolean? = null,
  @c_2("otpLoginToken") var otpLoginToken: String? = null,
  @c_2("otp") var otp: String? = null,
  @c_2("attempts") var attempts: Int? = null,
  @c_2("multipleUsers") val multipleUsers: List<String>? = null,
  @c_2("signUpEmailSent") val signUpEmailSent: Boolean? = null

)
