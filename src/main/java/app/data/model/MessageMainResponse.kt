package app.data.model

import com.google.gson.annotations.SerializedName

/** One page of messages (a channel's, or a mention or search lookup's), with the next page's address. */
data class MessageMainResponse(
    @SerializedName("count") val count: Int? = null,
    @SerializedName("next") val next: String? = null,
    @SerializedName("results") val results: List<MessageModel>? = null
)
