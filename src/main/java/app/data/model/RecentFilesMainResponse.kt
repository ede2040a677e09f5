/*
 * Wraps a JSON response whose "results" array becomes a list of Asset; count is parsed but not
 * exposed.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class RecentFilesMainResponse(
    @SerializedName("count") private val count: Int? = null,
    @SerializedName("results") private val results: List<Asset>? = null
) {
    fun getResults(): List<Asset>? {
        return results
    }
}
