/*
 * Names a plugin, a store and a list of StoreKeys entries to delete, and converts them to and from
 * proto3 wire form through the companion ADAPTER. decode reads the two strings and appends one
 * nested StoreKeys for each tag 3, handing every entry to StoreKeys.ADAPTER. The forward encode,
 * the reverse encode and encodedSize walk the same three fields and leave out empty strings.
 * Unrecognised tags are carried in unknownFields and written back, so they survive a round trip.
 * The list is copied at construction, which lets the hash be stored after its first computation.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginStoreDeleteKeysRequest(
  val pluginId: String = "",
  val storeName: String = "",
  deleteKeys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteKeysRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Copied through immutableCopyOf, so the caller cannot change the entries behind this message or
   * its stored hash.
   */
  val deleteKeys: List<StoreKeys> = immutableCopyOf("delete_keys", deleteKeys)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteKeysRequest) return false
    // The list compares element by element using StoreKeys equality, in order. Unknown fields also
    // take part.
    return unknownFields == other.unknownFields && pluginId == other.pluginId && storeName == other.storeName && deleteKeys == other.deleteKeys
  }

  override fun hashCode(): Int{
    // Computed once and stored in super.hashCode. The list's hash folds in each StoreKeys entry's
    // hash in order.
    var t = super.hashCode
    if (t == 0) {
      t = unknownFields.hashCode()
      t = t * 37 + pluginId.hashCode()
      t = t * 37 + storeName.hashCode()
      t = t * 37 + deleteKeys.hashCode()
      super.hashCode = t
    }
    return t
  }

  override fun toString(): String {
    val fields = mutableListOf<String>()
    fields += "plugin_id=" + sanitize(pluginId)
    fields += "store_name=" + sanitize(storeName)
    // Entries print through StoreKeys' own toString, and the key is omitted when the list is
    // empty. Both names are always printed.
    if (deleteKeys.isNotEmpty()) fields += "delete_keys=" + deleteKeys
    return fields.joinToString(", ", "PluginStoreDeleteKeysRequest{", "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginStoreDeleteKeysRequest> =
        object : ProtoAdapter<PluginStoreDeleteKeysRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreDeleteKeysRequest::class,
            "type.googleapis.com/socket.plugin.PluginStoreDeleteKeysRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
        override fun decode(reader: ProtoReader): PluginStoreDeleteKeysRequest {
          var pluginId: String = ""
          var storeName: String = ""
          val deleteKeys: MutableList<StoreKeys> = mutableListOf<StoreKeys>()
          val token = reader.beginMessage()
          while(true) {
            when (val tag = reader.nextTag()) {
              -1 -> break
              1 -> pluginId = ProtoAdapter.STRING.decode(reader)
              2 -> storeName = ProtoAdapter.STRING.decode(reader)
              // Each tag 3 is a length-delimited nested message that StoreKeys.ADAPTER decodes
              // whole before it is appended. Wire order and duplicates are kept.
              3 -> deleteKeys.add(StoreKeys.ADAPTER.decode(reader))
              else -> reader.readUnknownField(tag)
            }
          }
          // The unknown fields are collected after the loop, once the end of this message has been
          // reached.
          return PluginStoreDeleteKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            deleteKeys = deleteKeys,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        override fun encode(writer: ProtoWriter, value: PluginStoreDeleteKeysRequest) {
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
          if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
          // An empty list writes nothing. Each entry is written with its own tag 3 and a length
          // prefix, followed by the bytes that StoreKeys.ADAPTER produces.
          StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.deleteKeys)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteKeysRequest) {
          writer.writeBytes(value.unknownFields)
          // Written in reverse tag order because the reverse writer fills from the end, giving the
          // same layout as the forward encode.
          StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.deleteKeys)
          if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        }

        override fun encodedSize(value: PluginStoreDeleteKeysRequest): Int {
          var t = value.unknownFields.size
          if (value.pluginId != "") t += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
          if (value.storeName != "") t += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
          // This must agree with encode byte for byte, since length prefixes for this message come
          // from this value. Each entry adds its key, its length and its StoreKeys size.
          t += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.deleteKeys)
          return t
        }

        // Keeps the known fields and drops the unknown ones.
        override fun redact(value: PluginStoreDeleteKeysRequest): PluginStoreDeleteKeysRequest =
          PluginStoreDeleteKeysRequest(
            pluginId = value.pluginId,
            storeName = value.storeName,
            deleteKeys = value.deleteKeys,
            unknownFields = ByteString.EMPTY
          )
      }

    /**
     * Fixes the Java serialization version of this class at 0.
     */
    private const val serialVersionUID: Long = 0L
  }
}
