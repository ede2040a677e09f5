package app.data.model

import com.google.gson.annotations.SerializedName

/** MESSAGE_DELETED, or AUDIO_ROOM_ENDED when isEnded is set. */
data class MessageDeletedEvent(
    @SerializedName("channelUuid") val channelUuid: String? = null,
    @SerializedName("messageUuid") val messageUuid: String? = null,
    var isEnded: Boolean = false
)
