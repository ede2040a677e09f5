/*
 * Holds a server reply parsed by Gson, with JSON keys mapped by @SerializedName; the key
 * "response" fills success, and every field is nullable, so any key may be absent.
 */
package app.login

import com.google.gson.annotations.SerializedName

data class VerifyEmailPhone (

  @SerializedName("response") val success: Boolean? = null,
  @SerializedName("message") var message: String? = null,
  @SerializedName("unique") var unique: Boolean? = null,
  @SerializedName("otpLoginToken") var otpLoginToken: String? = null,
  @SerializedName("otp") var otp: String? = null,
  @SerializedName("attempts") var attempts: Int? = null,
  @SerializedName("multipleUsers") val multipleUsers: List<String>? = null,
  @SerializedName("signUpEmailSent") val signUpEmailSent: Boolean? = null

)
