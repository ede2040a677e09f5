package media2

// Coroutine body run when the shared screen video disconnects.
internal suspend fun shareScreenVideoDisconnectLambda(
    session: MediaSession
) {
    session.disableScreenShare()
}
