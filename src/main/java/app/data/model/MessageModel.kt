package app.data.model

import com.google.gson.annotations.SerializedName

/** One message of a channel, as the server and the MESSAGE_SENT socket event send it. */
data class MessageModel(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("channelUuid") val channelUuid: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("sender") val sender: Member? = null,
    @SerializedName("metadata") var metadata: MessageMetadata? = null
) : JsonParcelable() {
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
