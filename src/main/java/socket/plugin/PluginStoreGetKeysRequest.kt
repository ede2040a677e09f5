/*
 * A proto3 message on the Wire runtime that asks a plugin store for keys. It carries the plugin
 * and store names and a repeated list of StoreKeys. The companion ADAPTER does all encoding,
 * decoding and sizing. The class itself holds the fields, keeps unrecognised fields so they
 * survive a round trip, and gives value equality over all of them. There is no builder, so a
 * changed copy means constructing a new instance.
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

/** Reads keys (field 3) of a plugin store (fields 1 and 2). */
class PluginStoreGetKeysRequest(
  val pluginId: String = "",
  val storeName: String = "",
  storeKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreGetKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * immutableCopyOf stores an unmodifiable copy, so later changes to the caller's list do not
   * alter the message.
   */
  val storeKeys: List<StoreKeys> = immutableCopyOf("storeKeys", storeKeys)

  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is PluginStoreGetKeysRequest && unknownFields == other.unknownFields && pluginId == other.pluginId && storeName == other.storeName && storeKeys == other.storeKeys

  /**
   * Hashes the same four values equals compares, chained with the multiplier 37, so equal messages
   * always hash alike.
   */
  override fun hashCode(): Int = (((unknownFields.hashCode()) * 37 + pluginId.hashCode()) * 37 + storeName.hashCode()) * 37 + storeKeys.hashCode()

  override fun toString(): String = "PluginStoreGetKeysRequest{pluginId=$pluginId, storeName=$storeName, storeKeys=$storeKeys}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreGetKeysRequest> = object : ProtoAdapter<PluginStoreGetKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED, PluginStoreGetKeysRequest::class, "type.googleapis.com/socket.plugin.PluginStoreGetKeysRequest", PROTO_3, null, "socket/plugin.proto"
    ) {
      override fun encodedSize(value: PluginStoreGetKeysRequest): Int {
        var size = value.unknownFields.size
        // Proto3 leaves a field at its default value off the wire. Both the size and encode skip
        // it under the same condition, so the computed size matches the bytes written.
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.storeKeys)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreGetKeysRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeKeys)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds the output back to front, so these steps run in the opposite
      // order to the forward encode and give the same bytes.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreGetKeysRequest) {
        writer.writeBytes(value.unknownFields)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeKeys)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreGetKeysRequest {
        var pluginId: String = ""
        var storeName: String = ""
        val storeKeys = mutableListOf<StoreKeys>()
        // forEachTag visits every field in the input and returns the bytes that readUnknownField
        // collected, so unrecognised tags are kept for re-encoding.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            // Each occurrence of tag 3 appends one StoreKeys. If tag 1 or 2 appears twice, the
            // later value overwrites the earlier one.
            3 -> storeKeys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreGetKeysRequest(pluginId, storeName, storeKeys, unknownFields = unknownFields)
      }

      // redact keeps all three fields but drops the unknown fields, because the constructor's
      // default replaces them.
      override fun redact(value: PluginStoreGetKeysRequest): PluginStoreGetKeysRequest = PluginStoreGetKeysRequest(value.pluginId, value.storeName, value.storeKeys)
    }
  }
}
