package app.callstats

import app.callstats.events.ConsumerStats
import app.callstats.events.ProducerStats
import app.callstats.events.TransportStats
import app.env.CallStatsInit
import callstats.ConsumerStatsEvent
import callstats.ProducerStatsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import observability.DyteLogger

/**
 * Keeps track of the media a meeting sends and receives: the producing and consuming transports,
 * the producers and consumers registered on them, and the camera and mic toggles. While ping stats
 * run, it takes a snapshot of them at each interval and logs it; a forced registration is logged
 * at once.
 */
class CallStatsClient {
    /** One ping's view of the call. */
    data class PingStats(
        val peerId: String?,
        val producingTransportId: String?,
        val consumingTransportId: String?,
        val producerIds: List<String>,
        val consumerIds: List<String>,
        val cameraOn: Boolean,
        val micOn: Boolean,
    )

    private var peerId: String? = null
    private var producingTransport: TransportStats? = null
    private var consumingTransport: TransportStats? = null
    private val producers = linkedMapOf<String, ProducerStats>()
    private val consumers = linkedMapOf<String, ConsumerStats>()
    private var cameraOn = false
    private var micOn = false
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var pingJob: Job? = null

    /** The last snapshot taken, or null before the first one. */
    @Volatile
    var lastPingStats: PingStats? = null
        private set

    fun initialize(init: CallStatsInit) {
        peerId = init.peerId
    }

    @Synchronized
    fun registerProducingTransport(stats: TransportStats) {
        producingTransport = stats
        if (stats.forceUpdate) takePingStats()
    }

    @Synchronized
    fun registerConsumingTransport(stats: TransportStats) {
        consumingTransport = stats
        if (stats.forceUpdate) takePingStats()
    }

    @Synchronized
    fun registerProducer(stats: ProducerStats) {
        producers[stats.producer.id] = stats
        if (stats.forceUpdate) takePingStats()
    }

    @Synchronized
    fun unregisterProducer(stats: ProducerStats) {
        producers.remove(stats.producer.id)
    }

    @Synchronized
    fun registerConsumer(stats: ConsumerStats) {
        consumers[stats.consumer.id] = stats
        if (stats.forceUpdate) takePingStats()
    }

    @Synchronized
    fun unregisterConsumer(stats: ConsumerStats) {
        consumers.remove(stats.consumer.id)
    }

    /** The figures of a hive consumer whose transport closed, kept by consumer id. */
    val finalConsumerStats = linkedMapOf<String, Boolean>()

    /** The hive producers whose transport closed, by producer id. */
    val finalProducerStats = linkedSetOf<String>()

    /** Records a hive consumer's last state (paused or not); forced records are logged at once. */
    @Synchronized
    internal fun recordConsumer(event: ConsumerStatsEvent) {
        finalConsumerStats[event.consumer.id] = event.consumer.paused
        if (event.forceUpdate) {
            DyteLogger.verbose("CallStats::consumer", mapOf("consumer.id" to event.consumer.id, "paused" to event.consumer.paused.toString()))
        }
    }

    /** Records a hive producer at its transport's close; forced records are logged at once. */
    @Synchronized
    internal fun recordProducer(event: ProducerStatsEvent) {
        finalProducerStats.add(event.producer.getProducerId())
        if (event.forceUpdate) {
            DyteLogger.verbose("CallStats::producer", mapOf("producer.id" to event.producer.getProducerId()))
        }
    }

    @Synchronized
    fun onCameraToggle(enabled: Boolean) {
        cameraOn = enabled
    }

    @Synchronized
    fun onMicToggle(enabled: Boolean) {
        micOn = enabled
    }

    /** Takes a snapshot every intervalMs until stopPingStats or dispose; a second start restarts the timer. */
    fun startPingStats(intervalMs: Long) {
        pingJob?.cancel()
        pingJob = scope.launch {
            while (isActive) {
                delay(intervalMs)
                takePingStats()
            }
        }
    }

    fun stopPingStats() {
        pingJob?.cancel()
        pingJob = null
    }

    /** Stops the pings and forgets everything registered; the client can be initialized again. */
    @Synchronized
    fun dispose() {
        stopPingStats()
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        producers.clear()
        consumers.clear()
        producingTransport = null
        consumingTransport = null
        cameraOn = false
        micOn = false
    }

    @Synchronized
    fun takePingStats(): PingStats {
        val stats = PingStats(
            peerId,
            producingTransport?.transport?.id,
            consumingTransport?.transport?.id,
            producers.keys.toList(),
            consumers.keys.toList(),
            cameraOn,
            micOn,
        )
        lastPingStats = stats
        DyteLogger.verbose(
            "CallStats::ping",
            mapOf(
                "peerId" to stats.peerId,
                "producers" to stats.producerIds.size.toString(),
                "consumers" to stats.consumerIds.size.toString(),
                "camera" to stats.cameraOn.toString(),
                "mic" to stats.micOn.toString(),
            )
        )
        return stats
    }
}
