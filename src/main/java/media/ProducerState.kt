/*
 * Describes one media producer's state (id, kind, pause and screen-share flags, optional app data)
 * and converts it to and from proto3 bytes through the companion ADAPTER. The adapter leaves out
 * every field still at its proto3 default (empty id, AUDIO, false). app_data is nullable and is
 * written whenever it is non-null, even when empty. Decoding starts from those same defaults, so
 * an omitted field and a default value read back identically. An unrecognised kind number is kept
 * as an unknown field rather than failing the whole message.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class ProducerState(
  public val producer_id: String = "",
  public val kind: MediaKind = MediaKind.AUDIO,
  public val pause: Boolean = false,
  public val screen_share: Boolean = false,
  public val app_data: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerState, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerState) return false
    // Unknown fields take part in equality, so two states with the same visible fields differ if
    // one has preserved an unrecognised kind number.
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (kind != other.kind) return false
    if (pause != other.pause) return false
    if (screen_share != other.screen_share) return false
    if (app_data != other.app_data) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + pause.hashCode()
      result = result * 37 + screen_share.hashCode()
      result = result * 37 + (app_data?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    result += """kind=$kind"""
    result += """pause=$pause"""
    result += """screen_share=$screen_share"""
    // Unlike app_data, the four non-null fields are printed even at their defaults.
    if (app_data != null) result += """app_data=${sanitize(app_data)}"""
    return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<ProducerState> = object : ProtoAdapter<ProducerState>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerState::class, 
      "type.googleapis.com/media.ProducerState", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: ProducerState): Int {
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
        // A non-default kind costs 2 bytes: for VIDEO, one tag byte for field 2 plus one varint
        // byte for 1. pause and screen_share likewise add 2 bytes each when true.
        if (value.kind != MediaKind.AUDIO) size += MediaKind.ADAPTER.encodedSizeWithTag(2, value.kind)
        if (value.pause) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.pause)
        if (value.screen_share) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screen_share)
        // Not guarded: a null app_data adds 0, while an empty string still adds 2 bytes, a tag
        // byte and a zero length byte.
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.app_data)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ProducerState): Unit {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer, 2, value.kind)
        if (value.pause) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ProducerState): Unit {
        // Unknown fields go in first and tags run 5 down to 1 because the reverse writer fills
        // from the end, which gives the forward encoder's byte order.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_data)
        if (value.screen_share) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screen_share)
        if (value.pause) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
        if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer, 2, value.kind)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      public override fun decode(reader: ProtoReader): ProducerState {
        var producer_id: String = ""
        var kind: MediaKind = MediaKind.AUDIO
        var pause: Boolean = false
        var screen_share: Boolean = false
        var app_data: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            // An integer with no MediaKind constant, such as 7, leaves kind at its previous value
            // (AUDIO unless an earlier tag 2 set it). It is stored as a tag-2 varint unknown
            // field, so re-encoding writes it back out after the known fields.
            2 -> try {
              kind = MediaKind.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> pause = ProtoAdapter.BOOL.decode(reader)
            4 -> screen_share = ProtoAdapter.BOOL.decode(reader)
            5 -> app_data = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerState(
          producer_id = producer_id,
          kind = kind,
          pause = pause,
          screen_share = screen_share,
          app_data = app_data,
          unknownFields = unknownFields
        )
      }

      // Copies every declared field unchanged and drops unknown fields, which also discards any
      // preserved unrecognised kind number.
      public override fun redact(`value`: ProducerState): ProducerState = ProducerState(
        producer_id = value.producer_id,
        kind = value.kind,
        pause = value.pause,
        screen_share = value.screen_share,
        app_data = value.app_data,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
