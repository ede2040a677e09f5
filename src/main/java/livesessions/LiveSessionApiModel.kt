/*
 * Gson request body for paged live-session queries. The p and s keys carry page and pageSize, so
 * by default it asks for page 0 of 10 results, sorted by startTime ascending.
 */
package livesessions

import app.util.AppUtils
import com.google.gson.annotations.SerializedName

data class LiveSessionApiModel(

	@field:SerializedName("filters")
	var filters: Any? = null,

	@field:SerializedName("p")
	var page: Int? = 0,

	@field:SerializedName("query")
	var query: String? = "",

	@field:SerializedName("s")
	var pageSize: Int? = 10,

	@field:SerializedName("scroll")
	val scroll: Boolean? = true,

	@field:SerializedName("sort")
	var sort: Sort? = Sort(),

	@field:SerializedName("timeZone")
	val timeZone: String? = AppUtils.timeZone.toString()
)
