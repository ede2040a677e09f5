package app.data.model

import com.google.gson.annotations.SerializedName

/** One message of a channel, as the server and the MESSAGE_SENT socket event send it. */
data class MessageModel(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("channelUuid") val channelUuid: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("sender") val sender: Member? = null,
    @SerializedName("metadata") var metadata: MessageMetadata? = null,
    @SerializedName("reactions") var reactions: ArrayList<ReactionItem>? = null,
    @SerializedName("threadId") val threadId: String? = null,
    @SerializedName("replyCount") var replyCount: Int? = null,
    @SerializedName("repliers") var repliers: ArrayList<Member>? = null,
    @SerializedName("mentions") val mentions: HashMap<String, Member>? = null,
    @SerializedName("isUnread") var isUnread: Boolean? = null,
    @SerializedName("isSystemMessage") val isSystemMessage: Boolean = false,
    /** The channel and the community (course) of a message listed outside its channel (mentions, search). */
    @SerializedName("channel") val channel: ChannelModel? = null,
    @SerializedName("community") val community: CourseDetail? = null,
    /** A placeholder row for the list's loading footer, not a message. */
    val isLoading: Boolean = false
) : JsonParcelable() {
    // Row states the message list sets on its items.
    var isBlocked: Boolean = false
    var isWelcome: Boolean = false
    var isNotificationPrompt: Boolean = false
    var isNotificationEnabled: Boolean = false
    var canShowAllReactions: Boolean = true
    var isFlagged: Boolean = false
    var isHighlighted: Boolean = false
    var isReactionsExpanded: Boolean = false

    val id: String? get() = uuid

    /** The message's text (its message field). */
    val text: String? get() = message

    /** The files sent with the message. */
    val attachments: List<Asset>? get() = metadata?.assets

    /** The member who sent the message (the sender). */
    val member: Member? get() = sender

    val messageId: String? get() = uuid

    companion object {
        @JvmField
        val CREATOR = creator<MessageModel>()
    }
}
