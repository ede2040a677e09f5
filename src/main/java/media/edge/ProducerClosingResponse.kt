/*
 * Models a response holding at most one Description, and the companion ADAPTER converts it to and
 * from protobuf bytes under tag 1. A null description is simply not written, and decode leaves it
 * null unless tag 1 appears. Any other tags are carried in unknownFields and written back after
 * the description.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import media.Description
import okio.ByteString

public class ProducerClosingResponse(
  public val description: Description? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerClosingResponse, Nothing>(ADAPTER, unknownFields) {
  // This message type has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Equality needs both the unknown field bytes and the descriptions to match. Two responses with
   * null descriptions and no unknown fields are equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerClosingResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The hash uses 0 for a null description. The result is cached in the inherited field, and a
   * cached value of zero is treated as not yet computed.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // With no description the output is just the bare braces after the type name.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerClosingResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ProducerClosingResponse> = object :
        ProtoAdapter<ProducerClosingResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerClosingResponse::class, 
      "type.googleapis.com/media.edge.ProducerClosingResponse",
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: ProducerClosingResponse): Int {
        var size = value.unknownFields.size
        // An instance with no description and no unknown fields encodes to zero bytes.
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(1, value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ProducerClosingResponse): Unit {
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 1, value.description)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ProducerClosingResponse):
          Unit {
        // Unknown fields go in first because the reverse writer fills from the end, which leaves
        // them after tag 1 in the final output.
        writer.writeBytes(value.unknownFields)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 1, value.description)
      }

      public override fun decode(reader: ProtoReader): ProducerClosingResponse {
        var description: Description? = null
        // forEachTag reads until the message ends and returns the bytes of every tag passed to
        // readUnknownField. A second tag 1 replaces the first description.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> description = Description.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerClosingResponse(
          description = description,
          unknownFields = unknownFields
        )
      }

      // The nested description is redacted by its own adapter and the unknown fields are dropped.
      public override fun redact(`value`: ProducerClosingResponse): ProducerClosingResponse =
          ProducerClosingResponse(
        description = value.description?.let(Description.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
