package app.data.model

import com.google.gson.annotations.SerializedName

/** What a message carries besides its text: its files (the server's "files") and the previews of its links. */
data class MessageMetadata(
    @SerializedName("files") var assets: ArrayList<Asset>? = null,
    @SerializedName("links") var links: ArrayList<Link>? = null
)
