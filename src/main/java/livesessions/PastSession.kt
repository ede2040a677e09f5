/*
 * Gson operator/value pair used as one entry in the pastSessions filter list.
 */
package livesessions

import com.google.gson.annotations.SerializedName

data class PastSession(

	@field:SerializedName("operator")
	val operator: String? = null,

	@field:SerializedName("value")
	val value: Boolean? = null
)
