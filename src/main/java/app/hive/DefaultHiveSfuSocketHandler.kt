/*
 * Maps each media-server action to a socket event by encoding its protobuf request and sending it
 * under a HiveEvents.PeerEvent id. Methods that use send get reply bytes back and decode them with
 * the matching response ADAPTER, while methods that use post read nothing back. No method
 * rethrows: kick methods report failure as false, decoding methods as null, and post-only methods
 * just log the error. The only shared state is the injected socketService, and no method depends
 * on another having run first.
 */
package app.hive

import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateSessionDescriptionRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.KickAllPeersRequest
import media.edge.KickAllPeersResponse
import media.edge.KickPeerRequest
import media.edge.KickPeerResponse
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest
import observability.DyteLogger
import socket.HiveEvents
import socket.SocketService

internal class DefaultHiveSfuSocketHandler(
  private val socketService: SocketService,
) : HiveSfuSocketHandler {

  /**
   * Returns true only when the reply decodes and its status equals "success" exactly; a null reply
   * or a decode error gives false after a warning.
   */
  override suspend fun kickPeer(participantId: String?): Boolean {
    DyteLogger.info("HiveSFUSocketHandler::kickPeer $participantId")

    val event = HiveEvents.PeerEvent.KICK_PEER.id
    // A null participantId is sent as an empty string rather than being rejected.
    val body = KickPeerRequest(participantId.orEmpty()).encode()

    val socketResponse = socketService.send(eventName = event, body = body)
    if (socketResponse == null) {
      DyteLogger.warn("HiveSFUSocketHandler::kickPeer::socket response is null")
      return false
    }

    // The early return inside catch leaves the function with false, so response is always a
    // decoded message below.
    val response = try {
      KickPeerResponse.ADAPTER.decode(socketResponse)
    } catch (e: Exception) {
      DyteLogger.warn("HiveSFUSocketHandler::kickPeer::failed to decode KickPeerResponse")
      return false
    }

    // The comparison is case-sensitive, so a status of "Success" yields false.
    return response.status == "success"
  }

  /**
   * Same flow as kickPeer, but the request carries no fields, so it targets no single participant.
   */
  override suspend fun kickAll(): Boolean {
    DyteLogger.info("HiveSFUSocketHandler::kickAll")

    val event = HiveEvents.PeerEvent.KICK_ALL.id
    val body = KickAllPeersRequest().encode()

    val socketResponse = socketService.send(eventName = event, body = body)
    if (socketResponse == null) {
      DyteLogger.warn("HiveSFUSocketHandler::kickAll::socket response is null")
      return false
    }

    val response = try {
      KickAllPeersResponse.ADAPTER.decode(socketResponse)
    } catch (e: Exception) {
      DyteLogger.warn("HiveSFUSocketHandler::kickAll::failed to decode KickAllPeersResponse")
      return false
    }

    return response.status == "success"
  }

  /**
   * Fire-and-forget: the caller learns nothing about success, because any exception from post is
   * logged and swallowed.
   */
  override suspend fun toggleProducer(request: ProducerToggleRequest) {
    try {
      socketService.post(HiveEvents.PeerEvent.TOGGLE_PRODUCER.id, ProducerToggleRequest.ADAPTER.encode(request))
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on toggle producer: ${e.message}")
    }
  }

  /**
   * A null reply from send makes !! throw a NullPointerException, which the catch turns into a
   * null return, so callers cannot tell a missing reply from an undecodable one.
   */
  override suspend fun consume(request: ConsumePeerRequest): ConsumePeerResponse? {
    return try {
      ConsumePeerResponse.ADAPTER.decode(
        socketService.send(HiveEvents.PeerEvent.CONSUME.id, ConsumePeerRequest.ADAPTER.encode(request))!!,
      )
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on consume: ${e.message}")
      null
    }
  }

  /**
   * Follows consume's pattern: a null from send or a decode failure both come back as null after
   * an error log.
   */
  override suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse? {
    return try {
      ProducerCreateResponse.ADAPTER.decode(
        socketService.send(HiveEvents.PeerEvent.PRODUCE.id, ProducerCreateRequest.ADAPTER.encode(request))!!,
      )
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on produce: ${e.message}")
      null
    }
  }

  /**
   * Only posts the encoded description and returns Unit, so any answer has to arrive through some
   * other path.
   */
  override suspend fun renegotiateSessionDescription(request: RenegotiateSessionDescriptionRequest) {
    try {
      socketService.post(HiveEvents.PeerEvent.RENEGOTIATE_SESSION_DESCRIPTION.id, RenegotiateSessionDescriptionRequest.ADAPTER.encode(request))
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on renegotitate session description: ${e.message}")
    }
  }

  /**
   * Returns the decoded transport reply, or null if send returned null or decoding threw.
   */
  override suspend fun createTransport(request: CreateTransportRequest): CreateTransportResponse? {
    return try {
      CreateTransportResponse.ADAPTER.decode(
        socketService.send(HiveEvents.PeerEvent.CREATE_WEBRTC_TRANSPORT.id, CreateTransportRequest.ADAPTER.encode(request))!!,
      )
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on create transport: ${e.message}")
      null
    }
  }

  /**
   * Errors from post are logged and dropped, so the caller cannot detect that the consumer was not
   * closed.
   */
  override suspend fun closeConsumer(request: ConsumerCloseRequest) {
    try {
      socketService.post(HiveEvents.PeerEvent.CLOSE_CONSUMER.id, ConsumerCloseRequest.ADAPTER.encode(request))
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on close consumer: ${e.message}")
    }
  }

  /**
   * Null means either no reply or an undecodable one; both end in the same error log.
   */
  override suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse? {
    return try {
      PeerLeaveResponse.ADAPTER.decode(
        socketService.send(HiveEvents.PeerEvent.LEAVE_ROOM.id, PeerLeaveRequest.ADAPTER.encode(request))!!,
      )
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on leave room: ${e.message}")
      null
    }
  }

  /**
   * Returns null when send gives null or the reply cannot be decoded as ProducerClosingResponse.
   */
  override suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse? {
    return try {
      ProducerClosingResponse.ADAPTER.decode(
        socketService.send(HiveEvents.PeerEvent.CLOSE_PRODUCER.id, ProducerCloseRequest.ADAPTER.encode(request))!!,
      )
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on close producer: ${e.message}")
      null
    }
  }

  /**
   * Mirrors toggleProducer: one post with no reply read, and any exception is only logged.
   */
  override suspend fun toggleConsumer(request: ConsumerToggleRequest) {
    try {
      socketService.post(HiveEvents.PeerEvent.TOGGLE_CONSUMER.id, ConsumerToggleRequest.ADAPTER.encode(request))
    } catch (e: Exception) {
      DyteLogger.error("HiveSocketHandler: Error on toggle consumer: ${e.message}")
    }
  }
}
