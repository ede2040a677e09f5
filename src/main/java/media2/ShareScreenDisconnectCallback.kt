package media2

import kotlinx.coroutines.runBlocking

// Disconnect callback for a started screen share; blocks until the share is stopped.
internal class ShareScreenDisconnectCallback(
    private val session: MediaSession
) : () -> Unit {
    override fun invoke() {
        // invoke cannot suspend, so runBlocking holds the calling thread until stopScreenShare
        // returns.
        runBlocking {
            session.stopScreenShare()
        }
    }
}
