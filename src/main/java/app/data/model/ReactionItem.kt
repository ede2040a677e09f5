package app.data.model

import com.google.gson.annotations.SerializedName

/** A reaction to a message (REACTION_SENT / REACTION_DELETED); isSent tells which of the two. */
data class ReactionItem(
    @SerializedName("reactionUuid") var reactionUuid: String? = null,
    @SerializedName("messageUuid") val messageUuid: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    /** Set on a summary row of the reactions list (the count); a member row leaves it empty. */
    @SerializedName("text") val text: String? = null,
    @SerializedName("member") val member: Member = Member(),
    var isSent: Boolean = false
)
