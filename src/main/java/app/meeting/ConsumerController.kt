package app.meeting

import socket.inbound.ConsumerAppData

/**
 * What the participant controller asks the media session about a remote consumer it was told
 * closed: its kind ("audio" or "video") and the app data it was produced with (whose peer, and
 * whether it is a screen share). Null when the consumer is unknown.
 */
interface ConsumerController {
    fun getConsumerKind(consumerId: String): String?

    fun getConsumerAppData(consumerId: String): ConsumerAppData?
}
