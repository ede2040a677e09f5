/*
 * Gson model that pairs an operator string with a boolean value, used as one entry in the
 * happeningNow filter list.
 */
package livesessions

import com.google.gson.annotations.SerializedName

data class HappeningNow(

	@field:SerializedName("operator")
	val operator: String? = null,

	@field:SerializedName("value")
	val value: Boolean? = null
)
