package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A peer's stage state as the room server sends it. */
@Serializable
enum class PeerStage {
    @SerialName("REQUESTED_TO_JOIN_STAGE") REQUESTED_TO_JOIN_STAGE,
    @SerialName("ACCEPTED_TO_JOIN_STAGE") ACCEPTED_TO_JOIN_STAGE,
    @SerialName("REJECTED_TO_JOIN_STAGE") REJECTED_TO_JOIN_STAGE,
    @SerialName("ON_STAGE") ON_STAGE,
    @SerialName("OFF_STAGE") OFF_STAGE,
}
