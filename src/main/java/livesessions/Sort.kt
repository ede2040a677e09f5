/*
 * Sort order for session queries, defaulting to startTime ascending when built with no arguments.
 */
package livesessions

import com.google.gson.annotations.SerializedName

data class Sort(

	@field:SerializedName("field")
	val field: String? = "startTime",

	@field:SerializedName("order")
	val order: String? = "ascend"
)
