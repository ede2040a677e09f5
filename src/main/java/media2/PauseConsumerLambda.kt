package media2

import media.edge.ConsumerToggleRequest

// Coroutine body that sends a pause-consumer request over the socket.
internal suspend fun pauseConsumerLambda(
    session: MediaSession,
    request: ConsumerToggleRequest
) {
    // Pause and resume send identically; only the request tells them apart.
    session.getSocket().toggleConsumer(request)
}
