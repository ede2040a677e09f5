/*
 * Carries one peer id as tag 1 and turns it into protobuf bytes and back through the companion
 * ADAPTER. An id still at its default is never written, and decode starts from that same default,
 * so a round trip gives an equal request. Unrecognized tags travel in unknownFields and are
 * written back after the id.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GetPeerInfoRequest(
  public val peer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPeerInfoRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero marks the hash as not yet computed; once built it is cached in the base class, and a
    // real hash of 0 is recomputed each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id always prints, passed through sanitize.
    result += """peer_id=${sanitize(peer_id)}"""
    return result.joinToString(prefix = "GetPeerInfoRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<GetPeerInfoRequest> = object : ProtoAdapter<GetPeerInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPeerInfoRequest::class, 
      "type.googleapis.com/socket.room.GetPeerInfoRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetPeerInfoRequest): Int {
        var size = value.unknownFields.size
        // For peer_id "p1" this adds 1 tag byte, 1 length byte and 2 data bytes, 4 in all, on top
        // of the unknown bytes.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetPeerInfoRequest) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetPeerInfoRequest) {
        // The reverse writer fills from the end, so the unknown bytes written first still land
        // after the id, matching the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun decode(reader: ProtoReader): GetPeerInfoRequest {
        var peer_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read wins.
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPeerInfoRequest(
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }

      // The id is kept as it is; only the unknown bytes are dropped.
      override fun redact(value: GetPeerInfoRequest): GetPeerInfoRequest = GetPeerInfoRequest(
        peer_id = value.peer_id,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
