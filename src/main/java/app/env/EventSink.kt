package app.env

import analytics.FrameBitmapHolder as TelemetryBatch
import app.events.EventNames
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.time.Instant

/** Where the meeting's telemetry events are reported for: the meeting they belong to. */
data class EventSink(val meetingId: String)

/** The telemetry sender's name for the same. */
typealias AuthInfo = EventSink

/** One telemetry event of [meetingId] as the collector takes it: a batch of one entry, stamped now. */
fun FrameBitmapHolder(event: EventNames, meetingId: String): TelemetryBatch =
    TelemetryBatch(
        TelemetryBatch.Payload(
            listOf(
                TelemetryBatch.Entry(
                    event = event.name,
                    timestamp = Instant.now().toString(),
                    metaData = JsonObject(event.metaData.mapValues { JsonPrimitive(it.value) } + ("meetingId" to JsonPrimitive(meetingId))),
                )
            )
        )
    )
