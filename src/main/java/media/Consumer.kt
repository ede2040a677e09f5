/*
 * Holds one consumer record (an id string, a producer state and a producer track) as an immutable
 * proto3 message. The Wire adapter in the companion converts it to and from protobuf bytes. It
 * writes the id as field 1, the state as field 2 and the track as field 3, and leaves out any
 * field at its default. Tags it does not read are carried along as unknownFields, so a decode
 * followed by an encode keeps them. The state and the track go through their own adapters.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** A consumer the SFU made for one producer: its id, the producer's state and its track. */
public class Consumer(
  public val consumerId: String = "",
  public val state: ProducerState? = null,
  public val track: ProducerTrack? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Consumer, Nothing>(ADAPTER, unknownFields) {
  /**
   * Copies are made with the constructor, so the Kotlin builder is hidden, and calling it throws
   * AssertionError.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Consumer) return false
    return unknownFields == other.unknownFields && consumerId == other.consumerId && state == other.state && track == other.track
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base Message's field, where 0 means not yet computed, so a set of
    // values whose hash works out to 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumerId.hashCode()
      result = result * 37 + (state?.hashCode() ?: 0)
      result = result * 37 + (track?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String =
      listOfNotNull("consumerId=$consumerId", state?.let { "state=$it" }, track?.let { "track=$it" }).joinToString(prefix = "Consumer{", separator = ", ", postfix = "}")

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<Consumer> = object : ProtoAdapter<Consumer>(
      FieldEncoding.LENGTH_DELIMITED, Consumer::class, "type.googleapis.com/media.Consumer", PROTO_3, null,
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: Consumer): Int {
        var size = value.unknownFields.size
        // The size counts the tag, the length prefix and the bytes: an id of "abc" adds 1 + 1 + 3
        // = 5 bytes, while an empty id adds nothing, matching what encode writes.
        if (value.consumerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consumerId)
        if (value.state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.state)
        if (value.track != null) size += ProducerTrack.ADAPTER.encodedSizeWithTag(3, value.track)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Consumer) {
        if (value.consumerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumerId)
        if (value.state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.state)
        if (value.track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3, value.track)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: Consumer) {
        // The reverse writer fills its buffer from the end, so writing the unknown fields first
        // and field 1 last gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3, value.track)
        if (value.state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.state)
        if (value.consumerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumerId)
      }

      public override fun decode(reader: ProtoReader): Consumer {
        var consumerId: String = ""
        var state: ProducerState? = null
        var track: ProducerTrack? = null
        // forEachTag returns the bytes of every tag handled by readUnknownField, and if a known
        // tag repeats, the later value replaces the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumerId = ProtoAdapter.STRING.decode(reader)
            2 -> state = ProducerState.ADAPTER.decode(reader)
            3 -> track = ProducerTrack.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Consumer(consumerId = consumerId, state = state, track = track, unknownFields = unknownFields)
      }

      // The redacted copy keeps the id, redacts the state and the track through their own adapters
      // and drops the unknown fields.
      public override fun redact(`value`: Consumer): Consumer = Consumer(consumerId = value.consumerId, state = value.state?.let(ProducerState.ADAPTER::redact), track = value.track?.let(ProducerTrack.ADAPTER::redact), unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
