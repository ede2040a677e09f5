/*
 * Defines two socket messages: a join payload of three strings, and a request that nests that
 * payload under tag 1 beside a request id under tag 2. Each adapter writes only non-empty strings
 * and a non-null payload, so absent fields decode back to their defaults. Unknown fields are kept
 * and written last. Redacting a request passes its payload through JoinRoomPayload.ADAPTER's
 * redaction, so the request's redaction depends on the payload's.
 */
package app.room.wire

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

/** Who joins which room over the socket service: peer id, room name and the participant's auth token. */
class JoinRoomPayload(
  val peerId: String = "",
  val roomName: String = "",
  val authToken: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<JoinRoomPayload, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is JoinRoomPayload && unknownFields == other.unknownFields && peerId == other.peerId &&
      roomName == other.roomName && authToken == other.authToken

  /**
   * Not cached: each call recomputes ((u * 37 + peerId) * 37 + roomName) * 37 + authToken over the
   * fields' hash codes.
   */
  override fun hashCode(): Int = ((unknownFields.hashCode() * 37 + peerId.hashCode()) * 37 + roomName.hashCode()) * 37 + authToken.hashCode()

  /**
   * Prints the peer id and room name only, so the auth token never appears in this text.
   */
  override fun toString(): String = "JoinRoomPayload{peer_id=$peerId, room_name=$roomName}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<JoinRoomPayload> = object : ProtoAdapter<JoinRoomPayload>(
      FieldEncoding.LENGTH_DELIMITED, JoinRoomPayload::class,
      "type.googleapis.com/socket.room.JoinRoomPayload", Syntax.PROTO_3, null, "socket/room.proto"
    ) {
      override fun encodedSize(value: JoinRoomPayload): Int {
        var size = value.unknownFields.size
        // An empty string adds nothing, while a peerId of "p1" adds 1 tag byte + 1 length byte + 2
        // = 4.
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
        if (value.roomName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.roomName)
        if (value.authToken != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.authToken)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JoinRoomPayload) {
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.roomName)
        if (value.authToken != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.authToken)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: JoinRoomPayload) {
        // Prepending in the order unknown, 3, 2, 1 yields the same byte order as the forward
        // encoder: 1, 2, 3, then the unknown bytes.
        writer.writeBytes(value.unknownFields)
        if (value.authToken != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.authToken)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.roomName)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
      }

      override fun decode(reader: ProtoReader): JoinRoomPayload {
        var peerId = ""
        var roomName = ""
        var authToken = ""
        // A repeated tag overwrites the earlier value, and any other tag is stored among the
        // unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            2 -> roomName = ProtoAdapter.STRING.decode(reader)
            3 -> authToken = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return JoinRoomPayload(peerId, roomName, authToken, unknownFields)
      }

      // the auth token is a secret: redaction drops it
      override fun redact(value: JoinRoomPayload): JoinRoomPayload =
        JoinRoomPayload(value.peerId, value.roomName, "", UnknownFields.EMPTY)
    }
  }
}

/** The socket service's JOIN_ROOM request: who joins (field 1) under which request id (field 2). */
class JoinRoomRequest(
  val payload: JoinRoomPayload? = null,
  val requestId: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<JoinRoomRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is JoinRoomRequest && unknownFields == other.unknownFields && payload == other.payload && requestId == other.requestId

  /**
   * A null payload contributes 0 to the hash.
   */
  override fun hashCode(): Int = (unknownFields.hashCode() * 37 + (payload?.hashCode() ?: 0)) * 37 + requestId.hashCode()

  override fun toString(): String = "JoinRoomRequest{payload=$payload, request_id=$requestId}"

  companion object {
    /** The adapter the request is encoded with. */
    fun codec(): ProtoAdapter<JoinRoomRequest> = ADAPTER

    @JvmField
    val ADAPTER: ProtoAdapter<JoinRoomRequest> = object : ProtoAdapter<JoinRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, JoinRoomRequest::class,
      "type.googleapis.com/socket.room.JoinRoomRequest", Syntax.PROTO_3, null, "socket/room.proto"
    ) {
      override fun encodedSize(value: JoinRoomRequest): Int {
        var size = value.unknownFields.size
        // The nested payload is sized with its own tag and length prefix. A payload holding only a
        // peerId of "p" is 3 bytes, so it adds 1 + 1 + 3 = 5.
        if (value.payload != null) size += JoinRoomPayload.ADAPTER.encodedSizeWithTag(1, value.payload)
        if (value.requestId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.requestId)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JoinRoomRequest) {
        if (value.payload != null) JoinRoomPayload.ADAPTER.encodeWithTag(writer, 1, value.payload)
        if (value.requestId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.requestId)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: JoinRoomRequest) {
        writer.writeBytes(value.unknownFields)
        // The request id goes in before the payload, so the payload still comes first in the
        // output.
        if (value.requestId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.requestId)
        if (value.payload != null) JoinRoomPayload.ADAPTER.encodeWithTag(writer, 1, value.payload)
      }

      override fun decode(reader: ProtoReader): JoinRoomRequest {
        var payload: JoinRoomPayload? = null
        var requestId = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag-1 payload replaces the first rather than merging with it.
            1 -> payload = JoinRoomPayload.ADAPTER.decode(reader)
            2 -> requestId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // With no tag 1 on the wire, the payload stays null rather than becoming an empty payload.
        return JoinRoomRequest(payload, requestId, unknownFields)
      }

      // Keeps requestId and drops the unknown fields at both levels. A present payload passes
      // through the payload adapter's redaction, which empties authToken.
      override fun redact(value: JoinRoomRequest): JoinRoomRequest =
        JoinRoomRequest(value.payload?.let(JoinRoomPayload.ADAPTER::redact), value.requestId, UnknownFields.EMPTY)
    }
  }
}
