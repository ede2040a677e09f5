package media2

import app.media.MediaConsumer

// Coroutine body that pauses a consumer locally.
internal suspend fun pauseConsumerSuspendLambda(
    consumer: MediaConsumer
) {
    // This function only calls pause; it sends no socket request itself.
    consumer.pause()
}
