/*
 * Serializable ICE candidate with enums whose lowercase names match the candidate tokens.
 */
package io.evbenor.media

import kotlinx.serialization.Serializable

/** An ICE candidate of a transport (or of an SDP media section's a=candidate lines). */
@Serializable
class IceCandidate(
    val foundation: String? = null,
    val ip: String,
    val port: Int,
    val type: CandidateType,
    val priority: Long,
    val protocol: CandidateProtocol,
    val tcpType: TcpCandidateType? = null,
    val transport: String? = null,
    val relatedAddress: String? = null,
    val relatedPort: Int? = null,
)

@Serializable
enum class CandidateType {
    host, srflx, prflx, relay;

    companion object {
        /**
         * Lowercases first, so "HOST" gives host; any other token makes valueOf throw
         * IllegalArgumentException.
         */
        fun fromString(value: String): CandidateType = valueOf(value.lowercase())
    }
}

@Serializable
enum class CandidateProtocol {
    udp, tcp;

    companion object {
        /**
         * "UDP" and "udp" both give udp.
         */
        fun fromString(value: String): CandidateProtocol = valueOf(value.lowercase())
    }
}

@Serializable
enum class TcpCandidateType {
    active, passive, so;

    companion object {
        /**
         * Same rule: "SO" gives so, an unknown token throws.
         */
        fun fromString(value: String): TcpCandidateType = valueOf(value.lowercase())
    }
}
