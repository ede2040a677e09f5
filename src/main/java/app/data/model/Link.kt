package app.data.model

import com.google.gson.annotations.SerializedName

/** A link in a message with its preview. */
data class Link(
    @SerializedName("url") val url: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("isEnabled") val isEnabled: Boolean? = null,
    @SerializedName("favicons") val favicons: List<String>? = null,
    @SerializedName("siteName") val siteName: String? = null,
    @SerializedName("description") val description: String? = null
)
