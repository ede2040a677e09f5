package app.data.model

import com.google.gson.annotations.SerializedName

/**
 * A reaction to a message (REACTION_SENT / REACTION_DELETED); isSent tells which of the two. Its emoji is named by
 * code (the emoji's name) and label (its hex code point); a summary row of the reactions list carries the two as
 * "<code>^^^<label>" in emoji and the reacting members' names in text.
 */
data class ReactionItem(
    @SerializedName("reactionUuid") var reactionUuid: String? = null,
    @SerializedName("messageUuid") val messageUuid: String? = null,
    @SerializedName("emoji") var emoji: String? = null,
    /** Set on a summary row of the reactions list (the members' names); a member row leaves it empty. */
    @SerializedName("text") var text: String? = null,
    @SerializedName("member") val member: Member = Member(),
    var isSent: Boolean = false,
    @SerializedName("emojiName") private val code: String? = null,
    @SerializedName("unicode") private val label: String? = null
) : JsonParcelable() {
    fun getCode(): String? = code

    fun getLabel(): String? = label

    fun setKey(key: String) {
        emoji = key
    }

    fun getNames(): String? = text

    fun setNames(names: String) {
        text = names
    }

    companion object {
        @JvmField
        val CREATOR = creator<ReactionItem>()
    }
}
