/*
 * Pairs a peer id with an integer priority as a proto3 message and serves as the element type of
 * the list in SelectedPeersDiffResponse. ADAPTER sizes, writes and reads the message as field 1
 * (string) and field 2 (int32), skipping either field when it holds its default. Tags the decoder
 * does not know are kept in unknownFields and written back after the known fields. The response
 * adapter calls this adapter once per entry to size, encode, decode and redact it.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class SelectedPeersDiffEntry(
  val peer_id: String = "",
  val priority: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SelectedPeersDiffEntry, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersDiffEntry) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (priority != other.priority) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      // Priority is folded into the hash after peer_id with the same multiplier of 37. The result
      // is cached in super.hashCode unless it comes out as 0.
      result = result * 37 + priority.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """priority=$priority"""
    return result.joinToString(prefix = "SelectedPeersDiffEntry{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<SelectedPeersDiffEntry> = object : ProtoAdapter<SelectedPeersDiffEntry>(
      FieldEncoding.LENGTH_DELIMITED, 
      SelectedPeersDiffEntry::class, 
      "type.googleapis.com/media.edge.SelectedPeersDiffEntry", 
      Syntax.PROTO_3, 
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: SelectedPeersDiffEntry): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        // A priority of 0 is left out. A priority of 5 costs a key byte and a one-byte varint,
        // while any negative value is sign-extended to a ten-byte varint, making 11 bytes with its
        // key. With peer_id "p1" and priority 5, the entry is 4 + 2 = 6 bytes.
        if (value.priority != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.priority)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SelectedPeersDiffEntry) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.priority != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SelectedPeersDiffEntry) {
        writer.writeBytes(value.unknownFields)
        // Fields are written in reverse of the forward path because the buffer is filled back to
        // front. The output still reads field 1, then field 2, then the unknown fields.
        if (value.priority != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun decode(reader: ProtoReader): SelectedPeersDiffEntry {
        var peerId: String = ""
        var priority: Int = 0
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            // A repeated tag overwrites the earlier value. A missing tag leaves priority at 0, the
            // same as an explicit 0.
            2 -> priority = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SelectedPeersDiffEntry(
          peer_id = peerId,
          priority = priority,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Keeps the id and the priority and clears only the unknown bytes.
      override fun redact(value: SelectedPeersDiffEntry): SelectedPeersDiffEntry =
        SelectedPeersDiffEntry(value.peer_id, value.priority, ByteString.EMPTY)
    }
  }
}
