package media2

import app.media.MediaProducer

// Coroutine body run after a producer is created: starts handling its events.
internal suspend fun createProducerLambda(
    session: MediaSession,
    source: MediaSource,
    producer: MediaProducer,
    onDone: () -> Unit
) {
    session.handleProducer(source, producer, onDone)
}
