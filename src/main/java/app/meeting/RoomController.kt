/*
 * Contract for a room connection: set it up with init, join with optional success and error
 * callbacks, then leave.
 */
package app.meeting

import app.errors.MeetingException

interface RoomController {
    fun init()

    fun leaveRoom()

    suspend fun joinRoom(
        onJoin: (() -> Unit)? = null,
        onError: ((MeetingException) -> Unit)? = null
    )

    /**
     * Unless overridden, this and isPeerInRoom answer true without checking anything.
     */
    suspend fun isConnected(): Boolean = true

    suspend fun isPeerInRoom(peerId: String): Boolean = true
}
