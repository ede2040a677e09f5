package media2

import media.edge.ConsumerToggleRequest

// Coroutine body that sends a resume-consumer request over the socket.
internal suspend fun resumeConsumerLambda(
    session: MediaSession,
    request: ConsumerToggleRequest
) {
    // Same send path as pause; the request alone decides the action.
    session.getSocket().toggleConsumer(request)
}
