package media2

import app.signaling.RpcMethod
import java.util.WeakHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import socket.RoomNodeSocket

/**
 * The mediasoup calls the media session makes on the room node: connecting its transports,
 * producing (the room node answers with the producer's id) and closing producers. It remembers the
 * id of the camera producer, which stopping the camera closes on the server.
 */
class MediaRoomNodeController(private val socket: RoomNodeSocket) {
    @Volatile
    private var videoProducerId: String? = null

    suspend fun connectProducerTransport(transportId: String, dtlsParameters: String) {
        connectTransport(transportId, dtlsParameters)
    }

    suspend fun connectConsumerTransport(transportId: String, dtlsParameters: String) {
        connectTransport(transportId, dtlsParameters)
    }

    private suspend fun connectTransport(transportId: String, dtlsParameters: String) {
        socket.sendMessage(
            RpcMethod.CONNECT_WEB_RTC_TRANSPORT,
            JsonObject(
                mapOf(
                    "transportId" to JsonPrimitive(transportId),
                    "dtlsParameters" to Json.parseToJsonElement(dtlsParameters),
                )
            )
        )
    }

    /**
     * Asks the room node for a producer on the send transport. rtpParameters and appData are JSON
     * text; the answer's id is the producer's id. A camera producer (video, not a screen share) is
     * remembered as the video producer.
     */
    suspend fun produce(
        transportId: String,
        kind: String,
        rtpParameters: String,
        appData: String,
        screenShare: Boolean
    ): String {
        val reply = socket.sendMessage(
            RpcMethod.PRODUCE,
            JsonObject(
                mapOf(
                    "transportId" to JsonPrimitive(transportId),
                    "kind" to JsonPrimitive(kind),
                    "rtpParameters" to Json.parseToJsonElement(rtpParameters),
                    "appData" to Json.parseToJsonElement(appData),
                )
            )
        )
        val producerId = findId(Json.parseToJsonElement(reply))
            ?: throw IllegalStateException("Room node gave no producer id for $kind")
        if (kind == "video" && !screenShare) {
            videoProducerId = producerId
        }
        return producerId
    }

    fun getVideoProducerId(): String? = videoProducerId

    suspend fun closeProducer(producerId: String) {
        socket.sendMessage(
            RpcMethod.CLOSE_PRODUCER,
            JsonObject(mapOf("producerId" to JsonPrimitive(producerId)))
        )
        if (videoProducerId == producerId) {
            videoProducerId = null
        }
    }

    // The id is the reply's own "id", or that of its payload or data.
    private fun findId(element: JsonElement): String? {
        val obj = element as? JsonObject ?: return null
        (obj["id"] ?: obj["producerId"])?.let { return it.jsonPrimitive.contentOrNull }
        for (key in listOf("payload", "data")) {
            val inner = obj[key] ?: continue
            runCatching { findId(inner.jsonObject) }.getOrNull()?.let { return it }
        }
        return null
    }

    companion object {
        private val controllers = WeakHashMap<RoomNodeSocket, MediaRoomNodeController>()

        /** The controller of a room-node connection; one per socket, so its state is shared. */
        @JvmStatic
        @Synchronized
        fun of(socket: RoomNodeSocket): MediaRoomNodeController =
            controllers.getOrPut(socket) { MediaRoomNodeController(socket) }
    }
}
