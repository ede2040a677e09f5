/*
 * Gson model of a login reply carrying the user's tokens, identity and profile fields. Two keys
 * are renamed: "_id" fills id, and "microserviceAuthToken" fills microToken. userId is read
 * separately from its own key.
 */
package app.login

import com.google.gson.annotations.SerializedName
import app.model.UserProfileField

/**
 * Every constructor parameter has a default, so Kotlin gives the class a no-argument constructor
 * that Gson can use. An absent key therefore keeps its default, which is null for most fields but
 * false for phoneOTPLoginUnverified.
 */
data class LoginModel(
	@SerializedName("authToken")
	val authToken: String? = null,

	@SerializedName("microserviceAuthToken")
	val microToken: String? = null,

	@SerializedName("communityToken")
	val communityToken: String? = null,

	@SerializedName("_id")
	val id: String? = null,

	@SerializedName("fname")
	val fname: String? = null,

	@SerializedName("email")
	val email: String? = null,

	@SerializedName("newAccount")
	val newAccount: Boolean? = null,

	@SerializedName("phoneOTPLoginUnverified")
	val phoneOTPLoginUnverified: Boolean? = false,

	@SerializedName("kakaoAccessToken")
	val kakaoAccessToken: String? = null,

	@SerializedName("userEmail")
	val userEmail: String? = null,

	@SerializedName("phone")
	val phone: String? = null,

	@SerializedName("userId")
	val userId: String? = null,

	@SerializedName("userProfileFields")
	val userProfileFields: List<UserProfileField>? = null
) {
	override fun toString(): String {
		return "LoginModel(authToken=$authToken, microToken=$microToken, communityToken=$communityToken, id=$id, fname=$fname, email=$email, newAccount=$newAccount, phoneOTPLoginUnverified=$phoneOTPLoginUnverified, kakaoAccessToken=$kakaoAccessToken, userEmail=$userEmail, phone=$phone, userId=$userId, userProfileFields=$userProfileFields)"
	}
}
