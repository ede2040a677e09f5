package waitlist.host

import kotlinx.coroutines.flow.Flow
import result.Outcome

/** The host's side of the waiting room: who waits, let them in or turn them away, and the changes as they come. */
interface WaitlistHostContract {
    suspend fun getWaitlistedParticipants(): List<EventController>
    suspend fun acceptWaitlistedParticipant(ids: List<String>): Outcome<Unit, Exception>
    suspend fun rejectWaitlistedParticipant(ids: List<String>): Outcome<Unit, Exception>
    fun hostEvents(): Flow<WaitlistHostEvent>
}

/** A peer waiting to be let into the room. */
data class EventController(val peerId: String, val userId: String, val displayName: String)

sealed class WaitlistHostEvent {
    data class WaitlistedParticipants(val participants: List<EventController>) : WaitlistHostEvent()
    data class PeerJoined(val peerId: String) : WaitlistHostEvent()
}
