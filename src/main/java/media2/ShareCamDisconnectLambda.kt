package media2

// Coroutine body run when the shared camera disconnects.
internal suspend fun shareCamDisconnectLambda(
    session: MediaSession
) {
    session.disableCam()
}
