package app.media

/**
 * The hive media side's consumers: each remote producer's consumer by consumer id, which of them
 * are paused, and closing them when their producer or peer goes.
 */
internal class Hive {
    val consumers = LinkedHashMap<String, MediaConsumer>()
    val producers = LinkedHashMap<String, MediaProducer>()
    private val pausedConsumers = HashSet<String>()

    @Synchronized
    fun addConsumer(consumer: MediaConsumer) {
        consumers[consumer.id] = consumer
        if (consumer.paused) pausedConsumers.add(consumer.id) else pausedConsumers.remove(consumer.id)
    }

    @Synchronized
    fun isConsumerPaused(consumerId: String) = consumerId in pausedConsumers

    @Synchronized
    fun markConsumerPaused(consumerId: String) {
        if (consumers.containsKey(consumerId)) pausedConsumers.add(consumerId)
    }

    @Synchronized
    fun markConsumerResumed(consumerId: String) {
        pausedConsumers.remove(consumerId)
    }

    /** Closes and forgets a consumer; [reason] is why (null when its producer closed). */
    suspend fun closeConsumer(consumerId: String, reason: String?) {
        val consumer = synchronized(this) {
            pausedConsumers.remove(consumerId)
            consumers.remove(consumerId)
        } ?: return
        consumer.close()
    }

    /** Closes every consumer of the peer's producers. */
    suspend fun onPeerLeft(peerId: String) {
        val ofPeer = synchronized(this) { consumers.values.filter { it.producingPeerId == peerId }.map { it.id } }
        ofPeer.forEach { closeConsumer(it, "peer left") }
    }
}
