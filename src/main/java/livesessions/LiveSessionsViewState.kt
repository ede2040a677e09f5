/*
 * Wraps the current live-session result for the view; it stays null before any load.
 */
package livesessions

import com.galridex.reader.home.livesessions.LiveSessionState

data class LiveSessionsViewState(
    val liveSessionResult: LiveSessionState? = null
)
