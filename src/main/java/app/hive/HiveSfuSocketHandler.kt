/*
 * Declares a peer's requests to the media room's SFU over the signalling socket. They cover host
 * controls (removing one peer or all peers), creating transports, producing and consuming media,
 * renegotiation, toggling and closing producers and consumers, and leaving the room. Every method
 * suspends. Several return a nullable response.
 */
package app.hive

import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateSessionDescriptionRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest

/** A peer's requests to the media room's SFU over the signalling socket: host controls, transports, producers and consumers. */
internal interface HiveSfuSocketHandler {
    /**
     * participantId is nullable. The Boolean reports the outcome of the request.
     */
    suspend fun kickPeer(participantId: String?): Boolean

    /**
     * Like kickPeer but aimed at every peer, and it also returns a Boolean outcome.
     */
    suspend fun kickAll(): Boolean

    /**
     * Returns nothing, so a caller gets no reply to check.
     */
    suspend fun toggleProducer(request: ProducerToggleRequest)

    /**
     * Callers must handle a null ConsumePeerResponse.
     */
    suspend fun consume(request: ConsumePeerRequest): ConsumePeerResponse?

    suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse?

    suspend fun renegotiateSessionDescription(request: RenegotiateSessionDescriptionRequest)

    /**
     * A null CreateTransportResponse leaves the caller with no transport.
     */
    suspend fun createTransport(request: CreateTransportRequest): CreateTransportResponse?

    suspend fun closeConsumer(request: ConsumerCloseRequest)

    /**
     * The PeerLeaveResponse is nullable.
     */
    suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse?

    suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse?

    suspend fun toggleConsumer(request: ConsumerToggleRequest)
}
