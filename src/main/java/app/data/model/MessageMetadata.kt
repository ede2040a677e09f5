package app.data.model

import com.google.gson.annotations.SerializedName

/** What a message carries besides its text: its files (the server's "files") and the previews of its links. */
data class MessageMetadata(
    @SerializedName("files") var assets: ArrayList<Asset>? = null,
    @SerializedName("links") var links: ArrayList<Link>? = null
) {
    /** The "load link preview" row under the message; null while the message has none. */
    @Transient var previewLoader: PreviewLoader? = null
}

/** Whether the message's link-preview loader row shows. */
class PreviewLoader(var isVisible: Boolean = false)
