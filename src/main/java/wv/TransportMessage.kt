/*
 * Encodes and decodes the socket frame as a proto3 message with Wire. The companion adapter writes
 * a field only when it differs from its default, reads fields back by tag, and keeps any tag it
 * does not recognize as unknown fields. equals and hashCode cover the three fields together with
 * those unknown bytes, so two frames decoded from the same bytes compare equal. Calling newBuilder
 * throws, so frames are made through the constructor.
 */
package wv

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** The frame of the meeting socket: event key (field 1), request id (field 2) and payload bytes (field 3). */
class TransportMessage(
  val event: Int = 0,
  val id: String = "",
  val payload: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TransportMessage, Nothing>(adapter, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean = other is TransportMessage && unknownFields == other.unknownFields &&
    event == other.event && id == other.id && payload == other.payload

  /**
   * Folds the same four values that equals compares, multiplying by 37 before adding each one, so
   * equal frames hash alike.
   */
  override fun hashCode(): Int = ((unknownFields.hashCode() * 37 + event) * 37 + id.hashCode()) * 37 + payload.hashCode()

  /**
   * Prints only the payload's length, not its bytes.
   */
  override fun toString(): String = "TransportMessage{event=$event, id=$id, payload=${payload.size} bytes}"

  companion object {
    @JvmField
    val adapter: ProtoAdapter<TransportMessage> = object : ProtoAdapter<TransportMessage>(
      FieldEncoding.LENGTH_DELIMITED, TransportMessage::class, "type.googleapis.com/socket.TransportMessage",
      PROTO_3, null, "socket/transport.proto"
    ) {
      // Must agree with encode: proto3 omits default values, so event 0, an empty id and an empty
      // payload add no bytes, while unknown fields always count.
      override fun encodedSize(value: TransportMessage): Int {
        var size = value.unknownFields.size
        if (value.event != 0) size += INT32.encodedSizeWithTag(1, value.event)
        if (value.id != "") size += STRING.encodedSizeWithTag(2, value.id)
        if (value.payload.size != 0) size += BYTES.encodedSizeWithTag(3, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TransportMessage) {
        if (value.event != 0) INT32.encodeWithTag(writer, 1, value.event)
        if (value.id != "") STRING.encodeWithTag(writer, 2, value.id)
        if (value.payload.size != 0) BYTES.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds its output from the end backwards, so the fields go in reverse
      // order (unknown fields first, event last). They come out as event, id, payload and then the
      // unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: TransportMessage) {
        writer.writeBytes(value.unknownFields)
        if (value.payload.size != 0) BYTES.encodeWithTag(writer, 3, value.payload)
        if (value.id != "") STRING.encodeWithTag(writer, 2, value.id)
        if (value.event != 0) INT32.encodeWithTag(writer, 1, value.event)
      }

      // Fields missing from the input keep their proto3 defaults; if a tag appears twice, the last
      // value read wins.
      override fun decode(reader: ProtoReader): TransportMessage {
        var event = 0
        var id = ""
        var payload = ByteString.EMPTY
        // forEachTag returns the bytes of every tag passed to readUnknownField, and these become
        // the message's unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event = INT32.decode(reader)
            2 -> id = STRING.decode(reader)
            3 -> payload = BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TransportMessage(event, id, payload, unknownFields)
      }

      // Redaction drops only the unknown fields; event, id and payload pass through unchanged.
      override fun redact(value: TransportMessage): TransportMessage = TransportMessage(value.event, value.id, value.payload)
    }
  }
}
