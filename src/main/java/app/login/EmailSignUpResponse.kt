/*
 * Gson model of the email sign-up reply, with each JSON key filling the nullable property of the
 * same name. A key missing from the reply leaves its property null. Apart from the read-only
 * response flag, the tokens and userId are var, so they can be replaced after parsing.
 */
package app.login

import com.google.gson.annotations.SerializedName

data class EmailSignUpResponse(
	@SerializedName("response")
	val response: Boolean? = null,

	@SerializedName("microserviceAuthToken")
	var microserviceAuthToken: String? = null,

	@SerializedName("communityToken")
	var communityToken: String? = null,

	@SerializedName("chatRefreshToken")
	var chatRefreshToken: String? = null,

	@SerializedName("refreshToken")
	var refreshToken: String? = null,

	@SerializedName("authToken")
	var authToken: String? = null,

	@SerializedName("userId")
	var userId: String? = null,

	@SerializedName("loginToken")
	var loginToken: String? = null
) {
	override fun toString(): String {
		return "EmailSignUpResponse(response=$response, microserviceAuthToken=$microserviceAuthToken, communityToken=$communityToken, chatRefreshToken=$chatRefreshToken, refreshToken=$refreshToken, authToken=$authToken, userId=$userId, loginToken=$loginToken)"
	}
}
