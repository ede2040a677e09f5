package analytics

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A batch of telemetry events as the event collector posts it: payload.entries, each an event with its metadata. */
@Serializable
class FrameBitmapHolder(val payload: Payload) {
    @Serializable
    class Payload(val entries: List<Entry>)

    @Serializable
    class Entry(val event: String, val timestamp: String, val metaData: JsonObject = JsonObject(emptyMap()))
}
