/*
 * Gson wrapper that serializes a list of HappeningNow conditions under the happeningNow key.
 */
package livesessions

import com.google.gson.annotations.SerializedName

data class HappeningNowFilters(

	@field:SerializedName("happeningNow")
	var happeningNow: MutableList<HappeningNow?>? = null
)
