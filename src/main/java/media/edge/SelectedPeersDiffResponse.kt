/*
 * Wraps a list of SelectedPeersDiffEntry values as repeated field 1 of a proto3 message. ADAPTER
 * writes each entry as its own length-prefixed field 1 record through the entry adapter. Decoding
 * gathers those records back into a list in the order they arrive. An empty list adds nothing to
 * the encoding, so an empty response consists only of its unknown fields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class SelectedPeersDiffResponse(
  entries: List<SelectedPeersDiffEntry> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SelectedPeersDiffResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Equality, hashing, toString and every encode path read this property rather than the
   * constructor parameter.
   */
  val entries: List<SelectedPeersDiffEntry> = immutableCopyOf("entries", entries)

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersDiffResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (entries != other.entries) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + entries.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out of the text, so an empty response prints as
    // SelectedPeersDiffResponse{}.
    if (entries.isNotEmpty()) result += """entries=$entries"""
    return result.joinToString(prefix = "SelectedPeersDiffResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<SelectedPeersDiffResponse> = object : ProtoAdapter<SelectedPeersDiffResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SelectedPeersDiffResponse::class, 
      "type.googleapis.com/media.edge.SelectedPeersDiffResponse", 
      Syntax.PROTO_3, 
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: SelectedPeersDiffResponse): Int {
        var size = value.unknownFields.size
        // Each entry adds a key byte, a length varint and its own encoded size. One 6-byte entry
        // contributes 8 bytes, and an empty list contributes 0.
        size += SelectedPeersDiffEntry.ADAPTER.asRepeated().encodedSizeWithTag(1, value.entries)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SelectedPeersDiffResponse) {
        SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SelectedPeersDiffResponse) {
        writer.writeBytes(value.unknownFields)
        SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
      }

      override fun decode(reader: ProtoReader): SelectedPeersDiffResponse {
        val entries = mutableListOf<SelectedPeersDiffEntry>()
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Each tag-1 record decodes one entry and appends it, so duplicate entries are kept
            // and their order follows the input.
            1 -> entries.add(SelectedPeersDiffEntry.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return SelectedPeersDiffResponse(
          entries = entries,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Redaction goes down into each entry, so the entries' unknown fields are dropped along with
      // this message's own.
      override fun redact(value: SelectedPeersDiffResponse): SelectedPeersDiffResponse =
        SelectedPeersDiffResponse(
          value.entries.map { SelectedPeersDiffEntry.ADAPTER.redact(it) },
          ByteString.EMPTY
        )
    }
  }
}
