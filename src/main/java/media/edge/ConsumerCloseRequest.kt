/*
 * Models a request carrying a list of consumer id strings and an optional Description, and
 * converts it to and from protobuf bytes through the companion ADAPTER. decode gathers tags 1 and
 * 2 into locals and builds a new instance. encodedSize and both encode methods write the same
 * fields back out. Field bytes the adapter does not recognise are kept in unknownFields and
 * written after the known fields, so they survive a round trip.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import media.Description
import okio.ByteString

public class ConsumerCloseRequest(
  consumerIds: List<String> = emptyList(),
  public val description: Description? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  // Stored as an immutable copy of the given list.
  public val consumerIds: List<String> = immutableCopyOf("consumer_ids", consumerIds)

  // This message type has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Two requests are equal only when their unknown field bytes, their id lists in order, and their
   * descriptions all match, so requests that differ only in unrecognised fields are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerCloseRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (consumerIds != other.consumerIds) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The hash is computed once and stored in the inherited hashCode field. Zero means not yet
   * computed, so a message whose hash really is zero is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumerIds.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (consumerIds.isNotEmpty()) result += """consumer_ids=${sanitize(consumerIds)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ConsumerCloseRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ConsumerCloseRequest> = object :
        ProtoAdapter<ConsumerCloseRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerCloseRequest::class, 
      "type.googleapis.com/media.edge.ConsumerCloseRequest",
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: ConsumerCloseRequest): Int {
        var size = value.unknownFields.size
        // Each id is written as its own tag 1 entry with one key byte, one length byte and the
        // text. For the ids "a" and "bc" that is 3 plus 4, or 7 bytes, and an empty list adds
        // nothing.
        size += STRING.asRepeated().encodedSizeWithTag(1, value.consumerIds)
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ConsumerCloseRequest): Unit {
        STRING.asRepeated().encodeWithTag(writer, 1, value.consumerIds)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end. Writing the unknown fields first and tag
      // 2 before tag 1 therefore gives the same byte order as the forward encoder.
      public override fun encode(writer: ReverseProtoWriter, `value`: ConsumerCloseRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        STRING.asRepeated().encodeWithTag(writer, 1, value.consumerIds)
      }

      public override fun decode(reader: ProtoReader): ConsumerCloseRequest {
        val consumerIds = mutableListOf<String>()
        var description: Description? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every tag 1 appends another id, keeping wire order, while a second tag 2 replaces
            // the earlier description.
            1 -> consumerIds.add(STRING.decode(reader))
            2 -> description = Description.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerCloseRequest(
          consumerIds = consumerIds,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Keeps the ids unchanged, redacts the nested description through its own adapter, and drops
      // all unknown field bytes.
      public override fun redact(`value`: ConsumerCloseRequest): ConsumerCloseRequest =
          ConsumerCloseRequest(
        consumerIds = value.consumerIds,
        description = value.description?.let(Description.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
