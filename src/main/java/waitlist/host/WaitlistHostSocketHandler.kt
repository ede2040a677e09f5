/*
 * Connects the host side of a waiting room to a socket service. It fetches the current waiting
 * requests once, sends accept or deny commands for lists of user ids, and streams live updates.
 * Payloads are decoded through each message type's ADAPTER. Decode failures become empty lists,
 * while send failures come back as Outcome.Failure. The live stream registers one listener for two
 * event ids and removes both registrations when collection ends.
 */
package waitlist.host

import app.room.wire.AcceptWaitingRoomRequests
import app.room.wire.DenyWaitingRoomRequests
import app.room.wire.GetWaitingRoomRequests as HttpResponse2
import app.room.wire.WaitingRoomRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import media.edge.PeerJoinBroadcastResponse
import observability.CoreLogger
import result.Outcome
import socket.BroadcastListener
import socket.HiveEvents
import socket.SocketService

class WaitlistHostSocketHandler(
    private val socketService: SocketService,
) : WaitlistHostContract {

    override suspend fun getWaitlistedParticipants(): List<EventController> {
        // A null reply from request is treated the same as having no waiting participants.
        val bytes = socketService.request(
            HiveEvents.BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id,
            null,
        ) ?: return emptyList()
        // A malformed reply is logged and returns an empty list, so callers cannot tell it apart
        // from an empty room.
        val response = try {
            HttpResponse2.ADAPTER.decode(bytes)
        } catch (e: Exception) {
            CoreLogger.warn(
                "WaitlistHostSocketHandler::getWaitlistedParticipants::failed to decode" +
                    " GetWaitingRoomRequests"
            )
            return emptyList()
        }
        return response.requests.map { it.toParticipant() }
    }

    override suspend fun acceptWaitlistedParticipant(ids: List<String>): Outcome<Unit, Exception> {
        val request = AcceptWaitingRoomRequests(user_ids = ids)
        // Success only means send returned without throwing; any exception it throws is wrapped as
        // Failure instead of propagating.
        return try {
            socketService.send(
                HiveEvents.BroadcastEvent.ACCEPT_WAITING_ROOM_REQUESTS.id,
                AcceptWaitingRoomRequests.ADAPTER.encode(request),
            )
            Outcome.Success(Unit)
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
    }

    /**
     * Same shape as accept, but it uses the deny event id and the deny message type.
     */
    override suspend fun rejectWaitlistedParticipant(ids: List<String>): Outcome<Unit, Exception> {
        val request = DenyWaitingRoomRequests(user_ids = ids)
        return try {
            socketService.send(
                HiveEvents.BroadcastEvent.DENY_WAITING_ROOM_REQUESTS.id,
                DenyWaitingRoomRequests.ADAPTER.encode(request),
            )
            Outcome.Success(Unit)
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
    }

    /**
     * The same listener instance is passed to both subscribe calls, so awaitClose can unsubscribe
     * exactly what was registered.
     */
    override fun hostEvents(): Flow<WaitlistHostEvent> = callbackFlow {
        val listener = BroadcastListener { eventId, _, data -> handleWaitlistHostEvent(eventId, data) }
        socketService.subscribe(HiveEvents.BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id, listener)
        socketService.subscribe(HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id, listener)
        awaitClose {
            socketService.unsubscribe(HiveEvents.BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id, listener)
            socketService.unsubscribe(HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id, listener)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Runs as a ProducerScope extension so the socket callback can emit with the non-suspending
     * trySend. If the channel is full or closed, the event is dropped.
     */
    private fun ProducerScope<WaitlistHostEvent>.handleWaitlistHostEvent(eventId: Int, data: ByteArray?) {
        when (eventId) {
            HiveEvents.BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id -> {
                // A null or undecodable payload still emits an empty list, which collectors
                // receive as a cleared waitlist.
                val event = if (data != null) {
                    try {
                        val response = HttpResponse2.ADAPTER.decode(data)
                        WaitlistHostEvent.WaitlistedParticipants(
                            response.requests.map { it.toParticipant() }
                        )
                    } catch (e: Exception) {
                        CoreLogger.warn(
                            "WaitlistHostSocketHandler::handleWaitlistHostEvent" +
                                "::failed to decode GetWaitingRoomRequests"
                        )
                        WaitlistHostEvent.WaitlistedParticipants(emptyList())
                    }
                } else WaitlistHostEvent.WaitlistedParticipants(emptyList())
                trySend(event)
            }

            HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id -> {
                // Peer-join events that have no data, no participant or no peer_id emit nothing.
                data ?: return
                try {
                    PeerJoinBroadcastResponse.ADAPTER.decode(data)
                        .participant?.peer_id?.let { trySend(WaitlistHostEvent.PeerJoined(it)) }
                } catch (_: Exception) {
                    // ignore malformed peer join events
                }
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Constructor arguments are positional: peer_id, user_id, display_name, in that order.
         */
        fun WaitingRoomRequest.toParticipant(): EventController =
            EventController(peer_id, user_id, display_name)
    }
}
