/*
 * Holds a map from producer id strings to Consumer messages and serializes it as protobuf map
 * field 1 through the companion ADAPTER. Each entry travels as its own field-1 record holding a
 * key and a value. Size, encoding and decoding all go through one shared entry adapter. Decoding
 * folds every record it meets into one map before building the message.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

public class ProducerIdToConsumerMap(
  map: Map<String, Consumer> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerIdToConsumerMap, Nothing>(ADAPTER, unknownFields) {
  /**
   * Held through immutableCopyOf; equals, hashCode, toString and every encode path read this
   * property rather than the constructor argument.
   */
  public val map: Map<String, Consumer> = immutableCopyOf("map", map)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerIdToConsumerMap) return false
    if (unknownFields != other.unknownFields) return false
    if (map != other.map) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + map.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty map prints as ProducerIdToConsumerMap{} because the field is left out entirely.
    if (map.isNotEmpty()) result += """map=$map"""
    return result.joinToString(prefix = "ProducerIdToConsumerMap{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<ProducerIdToConsumerMap> = object :
        ProtoAdapter<ProducerIdToConsumerMap>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerIdToConsumerMap::class, 
      "type.googleapis.com/media.ProducerIdToConsumerMap", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // Built on first access; it encodes each entry as a nested record with the string key under
      // tag 1 and the Consumer under tag 2.
      private val map: ProtoAdapter<Map<String, Consumer>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, Consumer.ADAPTER)
      }

      public override fun encodedSize(`value`: ProducerIdToConsumerMap): Int {
        var size = value.unknownFields.size
        // An empty map contributes 0 bytes, so an empty message with no unknown fields encodes to
        // nothing.
        size += map.encodedSizeWithTag(1, value.map)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ProducerIdToConsumerMap): Unit {
        map.encodeWithTag(writer, 1, value.map)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ProducerIdToConsumerMap):
          Unit {
        writer.writeBytes(value.unknownFields)
        map.encodeWithTag(writer, 1, value.map)
      }

      public override fun decode(reader: ProtoReader): ProducerIdToConsumerMap {
        val map: MutableMap<String, Consumer> = mutableMapOf()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Here this.map is the adapter's entry codec while map is the local result. Each
            // record yields one entry, and a key that appears twice keeps the value from the later
            // record.
            1 -> map.putAll(this.map.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerIdToConsumerMap(
          map = map,
          unknownFields = unknownFields
        )
      }

      // Redacts every Consumer value with its own adapter, keeps all keys, and drops unknown
      // fields.
      public override fun redact(`value`: ProducerIdToConsumerMap): ProducerIdToConsumerMap =
          ProducerIdToConsumerMap(
        map =
            value.map.mapValues{it.value.let(Consumer.ADAPTER::redact)}.toMutableMap(),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
