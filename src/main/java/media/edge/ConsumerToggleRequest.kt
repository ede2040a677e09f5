/*
 * Models a request that names one consumer by id and carries a pause flag, with the companion
 * ADAPTER converting it to and from protobuf bytes. Following proto3 rules, an empty id and a
 * false flag count as defaults and are never written. decode starts from those same defaults, so
 * an omitted field round-trips to the same value. Unrecognised tags are collected into
 * unknownFields and appended after the known fields on encode.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class ConsumerToggleRequest(
  public val consumerId: String = "",
  public val pause: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerToggleRequest, Nothing>(ADAPTER, unknownFields) {
  // This message type has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerToggleRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (consumerId != other.consumerId) return false
    if (pause != other.pause) return false
    return true
  }

  /**
   * Folds the unknown fields, the id and the flag together with multiplier 37 and caches the total
   * in the inherited field. Boolean hashes differ for true and false, so flipping pause changes
   * the result.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumerId.hashCode()
      result = result * 37 + pause.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the encoder, toString prints both fields even when they hold their default values,
    // and the id passes through sanitize.
    result += """consumer_id=${sanitize(consumerId)}"""
    result += """pause=$pause"""
    return result.joinToString(prefix = "ConsumerToggleRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ConsumerToggleRequest> = object :
        ProtoAdapter<ConsumerToggleRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerToggleRequest::class, 
      "type.googleapis.com/media.edge.ConsumerToggleRequest",
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: ConsumerToggleRequest): Int {
        var size = value.unknownFields.size
        // For id "ab" with pause true, tag 1 costs one key byte, one length byte and two text
        // bytes, and tag 2 costs one key byte and one value byte. That is 6 bytes before any
        // unknown fields.
        if (value.consumerId != "") size += STRING.encodedSizeWithTag(1, value.consumerId)
        if (value.pause) size += BOOL.encodedSizeWithTag(2, value.pause)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ConsumerToggleRequest): Unit {
        if (value.consumerId != "") STRING.encodeWithTag(writer, 1, value.consumerId)
        if (value.pause) BOOL.encodeWithTag(writer, 2, value.pause)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds its output back to front, so this reversed order produces the
      // same bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: ConsumerToggleRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.pause) BOOL.encodeWithTag(writer, 2, value.pause)
        if (value.consumerId != "") STRING.encodeWithTag(writer, 1, value.consumerId)
      }

      public override fun decode(reader: ProtoReader): ConsumerToggleRequest {
        var consumerId: String = ""
        var pause: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last occurrence on the wire
            // wins.
            1 -> consumerId = STRING.decode(reader)
            2 -> pause = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerToggleRequest(
          consumerId = consumerId,
          pause = pause,
          unknownFields = unknownFields
        )
      }

      // Blanks the id to the empty string, which the encoder then skips. The pause flag is kept
      // and the unknown fields are discarded.
      public override fun redact(`value`: ConsumerToggleRequest): ConsumerToggleRequest =
          ConsumerToggleRequest(consumerId = "", pause = value.pause, unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
