/*
 * Routes events raised by a media transport, keyed by event name, to the signalling server or to
 * session state. For negotiate, connect, produce and consume, the handler builds a request, sends
 * it through the session's socket and emits the reply on the same transport's event flow under a
 * name prefixed with "return". A close event force-records stats for each consumer or producer and
 * then detaches the transport from the session. Datachannel messages from the media node can
 * trigger reconnects, consumer mute changes or an in-band offer and answer; in the try-guarded
 * branches a failed server call is only logged and nothing is emitted.
 */
package media2

import app.media.ConsumerInfo
import app.media.DCMessage
import app.media.HiveConnectionState
import app.media.HiveTransport
import app.media.ProducerEvent
import callstats.ConsumerStatsEvent
import callstats.ProducerStatsEvent
import kp.DataChannel
import kp.PermissionController
import kp.SdpType
import kp.SessionDescription
import media.ConnectTransportRequest
import media.Description
import media.MediaKind
import media.TransportRole
import media.edge.ConsumePeerRequest
import media.edge.ProducerCreateRequest
import observability.SdkLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import sdp.SdpParser

/**
 * isSubscriber selects the role: subscribers ignore produce and clear the receive transport on
 * close, while publishers drop messages that arrive on the negotiation datachannel.
 */
internal suspend fun handleTransportEvent(
  event: ProducerEvent,
  isSubscriber: Boolean,
  session: MediaSession,
  transport: HiveTransport,
) {
  when (event.name) {
    "connectionstatechange" -> {
      // The payload must be a HiveConnectionState; every state other than Disconnected and Failed
      // is ignored.
      when (event.data as HiveConnectionState) {
        HiveConnectionState.Disconnected -> {
          // Once the transport has been closed on purpose, disconnected and failed states are
          // expected, so they are not logged as warnings.
          if (transport.isClosed()) return
          SdkLogger.warn("DyteHive: ${transport.state} transport disconnected")
        }
        HiveConnectionState.Failed -> {
          if (transport.isClosed()) return
          SdkLogger.warn("DyteHive: ${transport.state} transport failed")
        }
        else -> Unit
      }
    }

    "negotiate" -> {
      val offer = event.data as SessionDescription
      // This call sits outside any try, so a failure in negotiateBridge propagates to the caller
      // instead of being logged.
      val answer = session.negotiateBridge(transport, offer)
      transport.events.emit(ProducerEvent("returnNegotiate", answer))
    }

    "consumePeer" -> {
      val producerPeerId = event.data as String
      val request = ConsumePeerRequest(producingPeerId = producerPeerId)

      try {
        // The request names only the producing peer and no producer, so the reply can hold several
        // consumers, one per map entry.
        val response = session.socketOf().consume(request)
        // mapValues keeps the server's map keys, so the reply is keyed the same way as
        // the map.
        val consumers =
          response!!.consumerIdsMap!!.map.mapValues { (_, info) ->
            ConsumerInfo(
              consumerId = info.consumerId,
              trackId = info.track!!.track_id,
              streamId = info.track!!.stream_id,
              screenShare = info.state!!.screen_share,
              paused = info.state!!.pause,
              kind = if (info.state!!.kind == MediaKind.VIDEO) PermissionController.Video else PermissionController.Audio,
            )
          }
        transport.events.emit(ProducerEvent("returnConsumePeer", consumers))
      } catch (error: Exception) {
        SdkLogger.error("DyteHive: consumePeer error: $error")
      }
    }

    "produce" -> {
      // A subscriber transport only receives media, so a produce event on it returns without
      // emitting returnProduce.
      if (isSubscriber) return

      val produceArgs = event.data as Map<*, *>
      val offer = produceArgs["offer"] as SessionDescription
      val mediaKind = produceArgs["kind"] as PermissionController
      val paused = produceArgs["paused"] as Boolean
      val appData = produceArgs["appData"] as Map<*, *>?
      val msid = SdpParser.parse(offer.sdp).media.last { media ->
        if (mediaKind == PermissionController.Video) media.type == "video" else media.type == "audio"
      }.msid

      // The msid comes from the last m-section whose type matches the kind; with audio, video,
      // video sections and kind Video, the third section is used. If no section matches, last
      // throws outside the try. screenShare is false when appData is missing or its value is not a
      // Boolean.
      val request = ProducerCreateRequest(
        kind = mediaKind.toString().lowercase(),
        paused = paused,
        screenShare = appData?.get("screenShare") as? Boolean ?: false,
        msid = msid!!,
        description = Description(
          type = offer.type.toString().lowercase(),
          sdp = offer.sdp,
        ),
      )

      try {
        val response = session.socketOf().produce(request)
        val description = response!!.description!!
        val answer = SessionDescription(
          type = session.parseSdpTypeOf(description.type)!!,
          sdp = description.sdp,
        )
        transport.events.emit(
          ProducerEvent("returnProduce", mapOf("answer" to answer, "producerId" to response.producer_id))
        )
      } catch (error: Exception) {
        SdkLogger.error("DyteHive: Create Producer Error: $error")
      }
    }

    "close" -> {
      // Each consumer's stats are recorded with forceUpdate before the receive transport is
      // cleared; only the send branch logs the closure.
      if (isSubscriber) {
        session.consumersOf().values.forEach { consumer ->
          session.callStatsOf().recordConsumer(
            ConsumerStatsEvent(
              forceUpdate = true,
              consumer = consumer,
            )
          )
        }
        session.setRecvTransportOf(null)
      } else {
        session.producersOf().values.forEach { producer ->
          session.callStatsOf().recordProducer(
            ProducerStatsEvent(
              forceUpdate = true,
              producer = producer,
            )
          )
        }
        session.setSendTransportOf(null)
        SdkLogger.info("DyteHive: ${transport.state} with id = ${transport.id} closed")
      }
    }

    "connect" -> {
      val offer = event.data as SessionDescription
      val request = ConnectTransportRequest(
        isSubscriber,
        description = Description(
          type = offer.type.toString().lowercase(),
          sdp = offer.sdp,
        ),
      )

      try {
        val response = session.socketOf().createTransport(request)
        // The server-assigned id is stored before returnConnect is emitted, so the id is already
        // set when the answer goes out.
        transport.setTransportId(response!!.transport_id)
        val description = response.description!!
        val answer = SessionDescription(
          type = session.parseSdpTypeOf(description.type)!!,
          sdp = description.sdp,
        )
        transport.events.emit(ProducerEvent("returnConnect", answer))
      } catch (error: Exception) {
        SdkLogger.error("DyteHive: ${transport.state} connection error")
      }
    }

    "consume" -> {
      val consumeArgs = event.data as Map<*, *>
      val producerId = consumeArgs["producerId"] as String
      val request = ConsumePeerRequest(
        producingPeerId = consumeArgs["producingPeerId"] as String,
        producerId = producerId,
      )

      try {
        val response = session.socketOf().consume(request)
        // The entry is looked up by producerId; if it is missing, info!! throws, the error is
        // logged and no returnConsume is emitted.
        val info = response!!.consumerIdsMap!!.map[producerId]
        val state = info?.state
        val track = info?.track
        transport.events.emit(
          ProducerEvent(
            "returnConsume",
            ConsumerInfo(
              consumerId = info!!.consumerId,
              trackId = track!!.track_id,
              streamId = track.stream_id,
              screenShare = state!!.screen_share,
              paused = state.pause,
              kind = if (state.kind == MediaKind.VIDEO) PermissionController.Video else PermissionController.Audio,
            ),
          )
        )
      } catch (error: Exception) {
        SdkLogger.errorException("DyteHive: Error during consuming on server", error)
      }
    }

    "icecandidate" -> Unit

    "datachannel" -> {
      val dataMessage = event.data as Map<*, *>
      val datachannel = dataMessage["channel"] as DataChannel
      val parsedMessage = dataMessage["parsedMessage"] as DCMessage
      // Messages on the negotiation channel are handled only by the subscriber transport.
      if (datachannel.label == "negotiation" && !isSubscriber) return

      try {
        // Only the offer branch produces a reply; every other branch returns before anything is
        // sent.
        val reply = when (parsedMessage.type) {
          "publisher" -> {
            val error = (parsedMessage.params["error"] as JsonPrimitive?)?.content
            if (error == "general-failure") {
              // Only the "general-failure" error asks for a reconnect, and this transport is
              // passed so the listener knows which one failed.
              session.consumerEventsOf().emit(ProducerEvent("reconnect_transport", transport))
            }
            return
          }

          "consumer_toggle" -> {
            // Only the exact string "true" counts as muted; a missing or different value is
            // treated as unmuted.
            val muted = (parsedMessage.params["mute"] as JsonPrimitive?)?.content == "true"
            val consumerId = (parsedMessage.params["trackId"] as JsonPrimitive?)?.content
            SdkLogger.info("DyteHive: consumer_toggle: Id = $consumerId, muted = $muted")
            val consumer = session.consumers[consumerId] ?: run {
              SdkLogger.info("DyteHive: consumer_toggle: Id = $consumerId not found")
              return
            }

            // Action is taken only when the consumer's paused flag disagrees with the message; for
            // example, paused=false with mute "true" calls muteProducer.
            if (consumer.paused != muted) {
              SdkLogger.info("DyteHive: consumer_toggle: state is not same")
              if (muted) {
                session.muteProducer(consumer.id)
              } else {
                session.unmuteProducer(consumer.id)
              }
            }
            return
          }

          "hub-disconnect" -> {
            // A hub disconnect without full-reconnect is only logged.
            val fullReconnect = (parsedMessage.params["full-reconnect"] as JsonPrimitive?)?.content == "true"
            SdkLogger.info("DyteHive: media hub disconnected, full reconnect: $fullReconnect")
            if (fullReconnect) {
              session.consumerEventsOf().emit(ProducerEvent("rejoin"))
            }
            return
          }

          "offer" -> {
            // The sdp arrives with escaped line breaks, so each literal backslash-r-backslash-n
            // sequence is replaced with a newline. A missing sdp throws and falls to the outer
            // catch, so no reply is sent.
            val offer = SessionDescription(
              type = SdpType.Offer,
              sdp = (parsedMessage.params["sdp"] as JsonPrimitive?)?.content!!
                .replace("\\r\\n", "\n"),
            )
            try {
              // A failed answer becomes an "error" reply on the channel instead of aborting, but
              // an exception with a null message fails the !! and reaches the outer catch.
              val answer = transport.answer(offer)
              DCMessage(
                type = "answer",
                params = mapOf(
                  "type" to JsonPrimitive(answer.type.toString().lowercase()),
                  "sdp" to JsonPrimitive(answer.sdp),
                ),
              )
            } catch (error: Exception) {
              SdkLogger.warn("DyteHive: datachannel:events error: $error")
              DCMessage(
                type = "error",
                params = mapOf("error" to JsonPrimitive(error.message!!)),
              )
            }
          }

          else -> {
            SdkLogger.warn(
              "DyteHive: Unknown datachannel event received from hive node: ${parsedMessage.type}"
            )
            return
          }
        }

        // The reply is encoded as JSON, turned into bytes and sent back on the same channel the
        // message came from.
        datachannel.send(Json.encodeToString(DCMessage.serializer(), reply).encodeToByteArray())
      } catch (error: Exception) {
        SdkLogger.warn("DyteHive: Unable to handle the incoming datachannel message on ${datachannel.label}")
      }
    }
  }
}
