package app.data.model

import com.google.gson.annotations.SerializedName

/** A reaction to a message (REACTION_SENT / REACTION_DELETED); isSent tells which of the two. */
data class ReactionItem(
    @SerializedName("reactionUuid") var reactionUuid: String? = null,
    @SerializedName("messageUuid") val messageUuid: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    var isSent: Boolean = false
)
