/*
 * Carries a list of URLs that Gson maps to and from the JSON key "urls".
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class RequestLinkPreview(
    @SerializedName("urls") private val urls: List<String>? = null
)
