package com.galridex.reader.home.livesessions

/**
 * What the live-session page asks its view model for: the session with this id, through the
 * signed-in or the public call.
 */
sealed class LiveSessionQuery {
    data class Params(val isAuthenticated: Boolean?, val sessionId: String) : LiveSessionQuery()
}
