/*
 * Registers an observer on the shared WebRTC network monitor when constructed and calls the
 * disconnect callback when the reported connection type is none; any exception during registration
 * is swallowed.
 */
package app.meeting

import app.platform.UtilsProvider
import io.webrtc.NetworkChangeDetector
import io.webrtc.NetworkMonitor
import observability.Logger

class ConnectionChangeListener(provider: UtilsProvider, disconnectCallback: () -> Unit) {
    private val networkMonitor = NetworkMonitor.getInstance()

    init {
        try {
            networkMonitor.addObserver {
                // Matches by enum name, and a null connection type never matches, so it never
                // triggers the callback.
                if (it?.name == NetworkChangeDetector.ConnectionType.CONNECTION_NONE.name) {
                    Logger.info("PlatformConnectionChangeListener::disconnection::")
                    disconnectCallback()
                }
            }
        } catch (ex: Exception) {
            // failing to register the observer is ignored
        }
    }
}
