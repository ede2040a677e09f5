/*
 * Wraps one optional nested ProducerEvent as proto3 field 1 and converts it to and from wire bytes
 * through the companion ADAPTER, which the Message base is given at construction. Decoding fills
 * the peer from tag 1 and keeps every other tag as unknown fields. Encoding writes those unknown
 * fields back after the peer, so a round trip keeps fields this class does not know.
 */
package proto

import app.room.wire.ProducerEvent
import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

/**
 * The socket service's answer about one peer (and its JOIN_ROOM broadcast): the peer's record
 * (socket.room.PeerInfo) in field 1, null when absent.
 */
class PeerInfoResponse(
  val peer: ProducerEvent? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<PeerInfoResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerInfoResponse) return false
    return unknownFields == other.unknownFields && peer == other.peer
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // The hash is cached in the base class's field, where 0 means not yet computed. With no peer
      // it is unknownFields.hashCode() * 37 + 0, and a result that really is 0 is recomputed on
      // every call.
      result = unknownFields.hashCode() * 37 + (peer?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String =
    listOfNotNull(peer?.let { "peer=$it" }).joinToString(prefix = "PeerInfoResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PeerInfoResponse> = object : ProtoAdapter<PeerInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      PeerInfoResponse::class,
      "type.googleapis.com/socket.room.PeerInfoResponse",
      Syntax.PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun encodedSize(value: PeerInfoResponse): Int {
        var size = value.unknownFields.size
        if (value.peer != null) size += ProducerEvent.ADAPTER.encodedSizeWithTag(1, value.peer)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerInfoResponse) {
        if (value.peer != null) ProducerEvent.ADAPTER.encodeWithTag(writer, 1, value.peer)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing the unknown fields first and
      // the peer second gives the same byte order as the forward encode: peer, then unknown
      // fields.
      override fun encode(writer: ReverseProtoWriter, value: PeerInfoResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.peer != null) ProducerEvent.ADAPTER.encodeWithTag(writer, 1, value.peer)
      }

      override fun decode(reader: ProtoReader): PeerInfoResponse {
        var peer: ProducerEvent? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the peer decoded earlier; it does not merge into it.
            1 -> peer = ProducerEvent.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerInfoResponse(peer = peer, unknownFields = unknownFields)
      }

      override fun redact(value: PeerInfoResponse): PeerInfoResponse =
        PeerInfoResponse(peer = value.peer?.let(ProducerEvent.ADAPTER::redact), unknownFields = UnknownFields.EMPTY)
    }
  }
}
