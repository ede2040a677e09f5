package app.data.model

import app.chat.events.SocketEvent
import com.google.gson.annotations.SerializedName

/** A channel or entity change from the socket; event names which of the four it was. */
data class ChannelEvent(
    @SerializedName("channelUuid") val channelUuid: String? = null,
    var event: SocketEvent? = null
)
