package media2

import app.media.MediaProducer

// Coroutine body run when a producer is removed: closes it.
internal suspend fun removeProducerLambda(
    producer: MediaProducer
) {
    // Null is the only argument given to close here.
    producer.close(null)
}
