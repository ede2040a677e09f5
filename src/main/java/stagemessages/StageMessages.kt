/*
 * Defines the proto3 stage messages and their Wire adapters. Grant, deny and leave share the
 * UserIdsMessage base and its generic Adapter. They differ only in class, type name and the
 * constructor reference each companion passes, and decode uses that reference to rebuild the right
 * subclass. StageRequest carries three string fields, and GetStageRequestsResponse holds a list of
 * them, decoding each one with StageRequest.ADAPTER. Every adapter reads by hand between
 * beginMessage and endMessageAndGetUnknownFields, keeping any tags it does not know.
 */
package stagemessages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/*
 * The meeting socket's stage messages (socket/stage.proto): a host's grant or denial and a peer's
 * leaving, each naming users; and the list of pending requests.
 */

/** A message holding one repeated string field (tag 1): the users it is about. */
abstract class UserIdsMessage<M : UserIdsMessage<M>>(
    val user_ids: List<String>,
    adapter: ProtoAdapter<M>,
    unknownFields: ByteString,
) : Message<M, Nothing>(adapter, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Two messages are equal only when they are of the same concrete class and list the same users
     * in the same order. A grant and a deny naming the same users therefore differ. Unknown fields
     * are ignored here and in hashCode.
     */
    override fun equals(other: Any?) = other != null && other::class == this::class && (other as UserIdsMessage<*>).user_ids == user_ids
    override fun hashCode() = user_ids.hashCode()
    override fun toString() = "${this::class.simpleName}{user_ids=$user_ids}"

    /** The adapter of a users message of class [type], built by [create]. */
    class Adapter<M : UserIdsMessage<M>>(type: kotlin.reflect.KClass<M>, name: String, private val create: (List<String>, ByteString) -> M) :
        ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type, "type.googleapis.com/socket.stage.$name", PROTO_3, null, "socket/stage.proto") {
        /**
         * Returns the value unchanged, so nothing is redacted and the unknown fields stay.
         */
        override fun redact(value: M): M = value

        override fun decode(reader: ProtoReader): M {
            val ids = ArrayList<String>()
            // The token from beginMessage must go back to endMessageAndGetUnknownFields. The loop
            // ends when nextTag returns -1 at the end of this message.
            val token = reader.beginMessage()
            while (true) {
                val tag = reader.nextTag()
                if (tag == -1) break
                // Each tag-1 record appends one ID, so duplicate IDs are kept in wire order. Any
                // other tag is buffered as an unknown field.
                if (tag == 1) ids += ProtoAdapter.STRING.decode(reader) else reader.readUnknownField(tag)
            }
            // create is the constructor reference the companion passes in, for example
            // ::GrantStageRequest, so the result has the caller's concrete type.
            return create(ids, reader.endMessageAndGetUnknownFields(token))
        }

        override fun encode(writer: ProtoWriter, value: M) {
            // Every ID becomes its own tag-1 record, empty strings included, and an empty list
            // writes nothing.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
            writer.writeBytes(value.unknownFields)
        }

        /**
         * Because the reverse writer prepends, writing the unknown fields first leaves them after
         * the IDs, the same as the forward encode.
         */
        override fun encode(writer: ReverseProtoWriter, value: M) {
            writer.writeBytes(value.unknownFields)
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        }

        /**
         * For the IDs ["a", "bc"], this is 3 + 4 = 7 bytes plus the size of the unknown fields.
         */
        override fun encodedSize(value: M): Int =
            value.unknownFields.size + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
    }
}

/** A host lets these users onto the stage. */
class GrantStageRequest(user_ids: List<String> = emptyList(), unknownFields: ByteString = ByteString.EMPTY) :
    UserIdsMessage<GrantStageRequest>(user_ids, ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GrantStageRequest> = Adapter(GrantStageRequest::class, "GrantStageAccessRequest", ::GrantStageRequest)
    }
}

/** A host turns these users' requests down. */
class DenyStageRequest(user_ids: List<String> = emptyList(), unknownFields: ByteString = ByteString.EMPTY) :
    UserIdsMessage<DenyStageRequest>(user_ids, ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DenyStageRequest> = Adapter(DenyStageRequest::class, "DenyStageAccessRequest", ::DenyStageRequest)
    }
}

/** These users leave the stage (themselves, or removed by a host). */
class LeaveStageRequest(user_ids: List<String> = emptyList(), unknownFields: ByteString = ByteString.EMPTY) :
    UserIdsMessage<LeaveStageRequest>(user_ids, ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<LeaveStageRequest> = Adapter(LeaveStageRequest::class, "LeaveStageRequest", ::LeaveStageRequest)
    }
}

/** One pending request to join the stage: the peer (1), its user (2) and name (3). */
class StageRequest(
    val peer_id: String = "",
    val user_id: String = "",
    val display_name: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<StageRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Returns the peer ID, not the user ID.
     */
    fun getMetaId(): String = peer_id

    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Only the three strings are compared; unknown fields affect neither equality nor the hash.
     */
    override fun equals(other: Any?) = other is StageRequest && peer_id == other.peer_id && user_id == other.user_id && display_name == other.display_name
    override fun hashCode() = listOf(peer_id, user_id, display_name).hashCode()
    override fun toString() = "StageRequest{peer_id=$peer_id, user_id=$user_id, display_name=$display_name}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<StageRequest> = object : ProtoAdapter<StageRequest>(
            FieldEncoding.LENGTH_DELIMITED, StageRequest::class, "type.googleapis.com/socket.stage.StageRequest", PROTO_3, null, "socket/stage.proto"
        ) {
            override fun redact(value: StageRequest) = value

            override fun decode(reader: ProtoReader): StageRequest {
                // Slots 0, 1 and 2 hold peer_id, user_id and display_name, each starting empty as
                // its proto3 default.
                val s = arrayOf("", "", "")
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    // Tag n fills slot n - 1, so tag 3 sets display_name. A repeated tag
                    // overwrites the slot, and tags outside 1..3 become unknown fields.
                    if (tag in 1..3) s[tag - 1] = ProtoAdapter.STRING.decode(reader) else reader.readUnknownField(tag)
                }
                return StageRequest(s[0], s[1], s[2], reader.endMessageAndGetUnknownFields(token))
            }

            // Lists the fields in tag order, so index i maps to tag i + 1 in both encodes and in
            // encodedSize. Reordering this list would change the wire tags.
            private fun StageRequest.fields() = listOf(peer_id, user_id, display_name)

            override fun encode(writer: ProtoWriter, value: StageRequest) {
                value.fields().forEachIndexed { i, v -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, i + 1, v) }
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: StageRequest) {
                writer.writeBytes(value.unknownFields)
                // Goes from tag 3 down to tag 1 after the unknown fields, because the reverse
                // writer prepends; the bytes then match the forward encode.
                value.fields().withIndex().reversed().forEach { (i, v) -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, i + 1, v) }
            }

            override fun encodedSize(value: StageRequest): Int {
                var size = value.unknownFields.size
                // Skips empty strings exactly as both encodes do, so the size matches their
                // output.
                value.fields().forEachIndexed { i, v -> if (v != "") size += ProtoAdapter.STRING.encodedSizeWithTag(i + 1, v) }
                return size
            }
        }
    }
}

/** The pending requests to join the stage, in the order they came. */
class GetStageRequestsResponse(
    val stageRequests: List<StageRequest> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStageRequestsResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality and the hash depend only on the request list, element by element and in order.
     */
    override fun equals(other: Any?) = other is GetStageRequestsResponse && stageRequests == other.stageRequests
    override fun hashCode() = stageRequests.hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GetStageRequestsResponse> = object : ProtoAdapter<GetStageRequestsResponse>(
            FieldEncoding.LENGTH_DELIMITED, GetStageRequestsResponse::class, "type.googleapis.com/socket.stage.GetStageRequestsResponse",
            PROTO_3, null, "socket/stage.proto"
        ) {
            override fun redact(value: GetStageRequestsResponse) = value

            override fun decode(reader: ProtoReader): GetStageRequestsResponse {
                val requests = ArrayList<StageRequest>()
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    // Each tag-1 record is one StageRequest, appended in wire order, so the list
                    // keeps the order the requests came in.
                    if (tag == 1) requests += StageRequest.ADAPTER.decode(reader) else reader.readUnknownField(tag)
                }
                return GetStageRequestsResponse(requests, reader.endMessageAndGetUnknownFields(token))
            }

            override fun encode(writer: ProtoWriter, value: GetStageRequestsResponse) {
                StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stageRequests)
                writer.writeBytes(value.unknownFields)
            }

            // Unknown fields are written first so that they end up last once the reverse writer's
            // output is read forward.
            override fun encode(writer: ReverseProtoWriter, value: GetStageRequestsResponse) {
                writer.writeBytes(value.unknownFields)
                StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stageRequests)
            }

            override fun encodedSize(value: GetStageRequestsResponse): Int =
                value.unknownFields.size + StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stageRequests)
        }
    }
}
