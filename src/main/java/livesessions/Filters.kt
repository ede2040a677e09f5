package livesessions

import com.google.gson.annotations.SerializedName

/**
 * Same shape as HappeningNowFilters under the pastSessions key; null lists are omitted.
 */
data class Filters(

	@field:SerializedName("pastSessions")
	var pastSessions: MutableList<PastSession?>? = null
)
