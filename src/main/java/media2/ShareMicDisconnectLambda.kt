package media2

// Coroutine body run when the shared microphone disconnects.
internal suspend fun shareMicDisconnectLambda(
    session: MediaSession
) {
    session.disableMic()
}
