package app.data.model

import com.google.gson.annotations.SerializedName

/** LINKS_PREVIEW_UPDATED: the previews of a message's links. */
data class LinkPreviewEvent(
    @SerializedName("messageUuid") val messageUuid: String? = null,
    @SerializedName("links") val links: ArrayList<Link>? = null
)
