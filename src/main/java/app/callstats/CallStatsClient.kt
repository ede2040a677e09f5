package app.callstats

import app.callstats.events.ConsumerStats
import app.callstats.events.ProducerStats
import app.callstats.events.TransportStats
import app.env.CallStatsInit
import callstats.ConsumerStatsEvent
import callstats.ProducerStatsEvent
import io.evbenor.media.Consumer
import io.evbenor.media.Producer
import io.evbenor.media.Transport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import webrtc.RtcStatsReport

/**
 * Call quality stats of one peer: the transports, producers and consumers registered here are
 * sampled every ping interval (and at once for a forced update); the samples and the camera and
 * mic toggles are kept as [records], newest last.
 */
class CallStatsClient {
    /** One sample or event: what it is about, when, and the stats report if any. */
    class Record(val kind: String, val id: String, val timestampMs: Long, val report: RtcStatsReport? = null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var pingJob: Job? = null
    private var peerId: String? = null
    private val producers = LinkedHashMap<String, Producer>()
    private val consumers = LinkedHashMap<String, Consumer>()
    private val producingTransports = LinkedHashMap<String, Transport>()
    private val consumingTransports = LinkedHashMap<String, Transport>()
    private val recorded = ArrayList<Record>()

    val records: List<Record> @Synchronized get() = recorded.toList()

    @Synchronized
    private fun add(record: Record) {
        recorded.add(record)
        if (recorded.size > MAX_RECORDS) recorded.removeAt(0)
    }

    fun initialize(init: CallStatsInit) {
        peerId = init.peerId
        add(Record("initialize", init.peerId, System.currentTimeMillis()))
    }

    fun startPingStats(intervalMs: Long) {
        pingJob?.cancel()
        pingJob = scope.launch {
            while (isActive) {
                delay(intervalMs)
                sampleAll()
            }
        }
    }

    fun stopPingStats() {
        pingJob?.cancel()
        pingJob = null
    }

    private suspend fun sampleAll() {
        val transports = synchronized(this) { (producingTransports + consumingTransports).toMap() }
        for ((id, transport) in transports) sampleTransport(id, transport)
        val consumersNow = synchronized(this) { consumers.toMap() }
        for ((id, consumer) in consumersNow) sampleConsumer(id, consumer)
    }

    private suspend fun sampleTransport(id: String, transport: Transport) {
        val report = try {
            transport.getStats().firstOrNull()
        } catch (e: Exception) {
            null
        }
        add(Record("transport", id, System.currentTimeMillis(), report))
    }

    private suspend fun sampleConsumer(id: String, consumer: Consumer) {
        val report = try {
            consumer.getStats()
        } catch (e: Exception) {
            null
        }
        add(Record("consumer", id, System.currentTimeMillis(), report))
    }

    fun registerProducer(stats: ProducerStats) {
        synchronized(this) { producers[stats.producer.id] = stats.producer }
        add(Record("producer_registered", stats.producer.id, System.currentTimeMillis()))
    }

    fun unregisterProducer(stats: ProducerStats) {
        synchronized(this) { producers.remove(stats.producer.id) }
        add(Record("producer_unregistered", stats.producer.id, System.currentTimeMillis()))
    }

    fun registerConsumer(stats: ConsumerStats) {
        synchronized(this) { consumers[stats.consumer.id] = stats.consumer }
        if (stats.forceUpdate) scope.launch { sampleConsumer(stats.consumer.id, stats.consumer) }
    }

    fun unregisterConsumer(stats: ConsumerStats) {
        synchronized(this) { consumers.remove(stats.consumer.id) }
        add(Record("consumer_unregistered", stats.consumer.id, System.currentTimeMillis()))
    }

    fun registerProducingTransport(stats: TransportStats) {
        synchronized(this) { producingTransports[stats.transport.getId()] = stats.transport }
        if (stats.forceUpdate) scope.launch { sampleTransport(stats.transport.getId(), stats.transport) }
    }

    fun registerConsumingTransport(stats: TransportStats) {
        synchronized(this) { consumingTransports[stats.transport.getId()] = stats.transport }
        if (stats.forceUpdate) scope.launch { sampleTransport(stats.transport.getId(), stats.transport) }
    }

    /** A hive producer's last state as it goes. */
    internal fun recordProducer(event: ProducerStatsEvent) {
        add(Record(if (event.producer.isPaused()) "hive_producer_paused" else "hive_producer", event.producer.getProducerId(), System.currentTimeMillis()))
    }

    /** A hive consumer's last state as it goes. */
    fun recordConsumer(event: ConsumerStatsEvent) {
        add(Record(if (event.consumer.paused) "hive_consumer_paused" else "hive_consumer", event.consumer.id, System.currentTimeMillis()))
    }

    fun onCameraToggle(enabled: Boolean) = add(Record(if (enabled) "camera_on" else "camera_off", peerId ?: "", System.currentTimeMillis()))

    fun onMicToggle(enabled: Boolean) = add(Record(if (enabled) "mic_on" else "mic_off", peerId ?: "", System.currentTimeMillis()))

    fun dispose() {
        stopPingStats()
        scope.cancel()
        synchronized(this) {
            producers.clear()
            consumers.clear()
            producingTransports.clear()
            consumingTransports.clear()
        }
    }

    private companion object {
        const val MAX_RECORDS = 500
    }
}
