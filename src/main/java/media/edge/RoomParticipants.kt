/*
 * Describes one room participant as a proto3 message: a peer id, a list of ProducerState entries,
 * a display name and an optional user id. The companion ADAPTER encodes and decodes it and hands
 * each list entry to ProducerState.ADAPTER. decode rebuilds through the constructor, which stores
 * the list via immutableCopyOf. equals and hashCode span every field plus unknownFields, and
 * redact reaches into the list by redacting each ProducerState.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import media.ProducerState
import okio.ByteString

/**
 * Constructor order follows tags 1 to 4, so positional calls such as the one in copy must keep
 * producer_states second. user_id is nullable, so an absent value differs from an empty string.
 */
public class RoomParticipants(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val peer_id: String = "",
  producer_states: List<ProducerState> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  public val user_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomParticipants, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerState#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * The parameter goes through immutableCopyOf, labelled with the field name, before it is stored
   * in the property.
   */
  public val producer_states: List<ProducerState> = immutableCopyOf("producer_states",
      producer_states)

  public override fun newBuilder(): Nothing = throw
      UnsupportedOperationException("Builders are deprecated and only available in a compatibility lib")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomParticipants) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (producer_states != other.producer_states) return false
    if (display_name != other.display_name) return false
    if (user_id != other.user_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + producer_states.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + (user_id?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    // ProducerState entries print through their own toString rather than sanitize. The list is
    // left out when empty, and user_id is left out when null.
    if (producer_states.isNotEmpty()) result += """producer_states=$producer_states"""
    result += """display_name=${sanitize(display_name)}"""
    if (user_id != null) result += """user_id=${sanitize(user_id)}"""
    return result.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
  }

  /**
   * Keeps each current value unless it is overridden, and rebuilds positionally in the
   * constructor's order.
   */
  public fun copy(
    peer_id: String = this.peer_id,
    producer_states: List<ProducerState> = this.producer_states,
    display_name: String = this.display_name,
    user_id: String? = this.user_id,
    unknownFields: ByteString = this.unknownFields,
  ): RoomParticipants =
      RoomParticipants(peer_id, producer_states, display_name, user_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RoomParticipants> = object : ProtoAdapter<RoomParticipants>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomParticipants::class, 
      "type.googleapis.com/media.edge.RoomParticipants", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // For example, peer_id "abc" adds 5 bytes (key, length, three characters). Each
      // ProducerState adds a key byte, a length prefix and its own encoded size. user_id is
      // counted whenever it is non-null, even if empty.
      public override fun encodedSize(`value`: RoomParticipants): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        size += ProducerState.ADAPTER.asRepeated().encodedSizeWithTag(2, value.producer_states)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.display_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.user_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: RoomParticipants): Unit {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producer_states)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills from the end, so the calls run backwards from tag 4 to tag 1, with
      // unknown fields first, to produce the same bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: RoomParticipants): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.display_name)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producer_states)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      public override fun decode(reader: ProtoReader): RoomParticipants {
        var peer_id: String = ""
        // Gains one entry per tag-2 record, in arrival order.
        var producer_states = mutableListOf<ProducerState>()
        var display_name: String = ""
        var user_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_states.add(ProducerState.ADAPTER.decode(reader))
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            // A repeated scalar tag keeps its last value. Unknown tags go to readUnknownField and
            // end up in unknownFields.
            4 -> user_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomParticipants(
          peer_id = peer_id,
          producer_states = producer_states,
          display_name = display_name,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // The list goes through redactElements, so each ProducerState is redacted by its own
      // adapter. unknownFields is cleared, and the string fields are kept.
      public override fun redact(`value`: RoomParticipants): RoomParticipants = value.copy(
        producer_states = value.producer_states.redactElements(ProducerState.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
