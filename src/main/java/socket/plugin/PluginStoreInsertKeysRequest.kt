/*
 * Defines a proto3 message that carries a plugin ID, a store name and a list of StoreKeys, along
 * with the Wire adapter that sizes, writes and reads it. The message is built only through its
 * constructor. The adapter's encodedSize, both encode methods and decode must agree field by
 * field. Empty strings are left off the wire and come back as empty. Each StoreKeys entry is its
 * own tag-3 record. Unknown fields read by decode are kept and written back after the known ones.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

/** Writes keys (field 3) into a plugin store (fields 1 and 2). */
class PluginStoreInsertKeysRequest(
  val pluginId: String = "",
  val storeName: String = "",
  storeKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreInsertKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Holds an immutable copy of the constructor's list, so later changes to the caller's own list
   * do not reach the message.
   */
  val storeKeys: List<StoreKeys> = immutableCopyOf("storeKeys", storeKeys)

  /**
   * The builder type is Nothing, so calling this always throws; make a new instance with the
   * constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Unknown fields are compared too, so two decoded requests with the same known fields but
   * different leftover bytes are not equal.
   */
  override fun equals(other: Any?): Boolean =
    other is PluginStoreInsertKeysRequest && unknownFields == other.unknownFields && pluginId == other.pluginId && storeName == other.storeName && storeKeys == other.storeKeys

  override fun hashCode(): Int = (((unknownFields.hashCode()) * 37 + pluginId.hashCode()) * 37 + storeName.hashCode()) * 37 + storeKeys.hashCode()

  override fun toString(): String = "PluginStoreInsertKeysRequest{pluginId=$pluginId, storeName=$storeName, storeKeys=$storeKeys}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreInsertKeysRequest> = object : ProtoAdapter<PluginStoreInsertKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED, PluginStoreInsertKeysRequest::class, "type.googleapis.com/socket.plugin.PluginStoreInsertKeysRequest", PROTO_3, null, "socket/plugin.proto"
    ) {
      // Must equal the byte count the encode methods write. For pluginId "ab", field 1 costs 4
      // bytes: one tag byte, one length byte and two characters. An empty storeKeys list adds 0.
      override fun encodedSize(value: PluginStoreInsertKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.storeKeys)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreInsertKeysRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeKeys)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end. Unknown fields written first therefore
      // land last, and tag 1 written last lands first, which gives the same bytes as the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreInsertKeysRequest) {
        writer.writeBytes(value.unknownFields)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeKeys)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreInsertKeysRequest {
        var pluginId: String = ""
        var storeName: String = ""
        val storeKeys = mutableListOf<StoreKeys>()
        // forEachTag returns the bytes of every field passed to readUnknownField. A repeated tag 1
        // or 2 keeps its last value, while each tag 3 appends another entry.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            3 -> storeKeys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreInsertKeysRequest(pluginId, storeName, storeKeys, unknownFields = unknownFields)
      }

      // Keeps every known field as it is and drops only the unknown fields.
      override fun redact(value: PluginStoreInsertKeysRequest): PluginStoreInsertKeysRequest = PluginStoreInsertKeysRequest(value.pluginId, value.storeName, value.storeKeys)
    }
  }
}
