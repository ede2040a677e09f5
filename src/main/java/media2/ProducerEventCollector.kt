/*
 * Reacts to a producer's event stream by event name, and ignores names other than "trackended" and
 * "close". A track end calls onDone except for camera and microphone sources. A close removes the
 * producer from the session's map keyed by source name, then calls onDone. A close that carries
 * data first has the session handle it with the offer SDP and answer callback, under the session
 * mutex.
 */
package media2

import app.media.MediaProducer
import app.media.ProducerEvent
import kp.SessionDescription
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import observability.Logger

// Collects a producer's events and reacts to track end and close.
internal class ProducerEventCollector(
    private val producer: MediaProducer,
    private val session: MediaSession,
    private val source: MediaSource,
    private val onDone: () -> Unit
) : FlowCollector<ProducerEvent> {

    override suspend fun emit(event: ProducerEvent) {
        when (event.name) {
            "trackended" -> {
                Logger.info("DyteHive: Producer Trackended for $source")
                when (source) {
                    // Camera and microphone track ends return without calling onDone, so handling
                    // continues for them.
                    MediaSource.CAM, MediaSource.MIC -> return
                    else -> onDone()
                }
            }
            "close" -> {
                if (event.data == null) {
                    session.getProducers().remove(source.toString())
                    onDone()
                } else {
                    // Data that is not a map, or whose offerSdp or callback entries are missing or
                    // of another type, makes these casts throw before anything is removed.
                    val data = event.data as Map<*, *>
                    val offerSdp = data["offerSdp"] as SessionDescription
                    @Suppress("UNCHECKED_CAST")
                    val callback = data["callback"] as (suspend (answer: SessionDescription) -> Any)
                    // The reason is optional and only feeds the log line.
                    val reason = data["reason"] as? String ?: "Reason not provided peepoSad"

                    Logger.info("DyteHive: Producer Id = ${producer.getProducerId()} closed with reason: $reason")
                    // The lock keeps handleProducerClose from overlapping other work on the same
                    // mutex; removal and onDone run after it is released.
                    session.getMutex().withLock {
                        session.handleProducerClose(source, producer, offerSdp, callback)
                    }
                    session.getProducers().remove(source.toString())
                    onDone()
                }
            }
        }
    }
}
