/*
 * Maps the text of an SDP direction attribute to enum constants, both for serialization and
 * through fromString.
 */
package app.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The direction attribute of an SDP media section (a=sendrecv, a=sendonly, ...). */
@Serializable
enum class Direction(val value: String) {
    @SerialName("sendrecv") SendRecv("sendrecv"),
    @SerialName("sendonly") SendOnly("sendonly"),
    @SerialName("recvonly") RecvOnly("recvonly"),
    @SerialName("inactive") Inactive("inactive");

    companion object {
        /**
         * Matches exactly and case-sensitively: "recvonly" gives RecvOnly, while "RecvOnly" or an
         * empty string throws IllegalArgumentException.
         */
        fun fromString(value: String): Direction =
            entries.firstOrNull { it.value == value } ?: throw IllegalArgumentException("Unknown direction: $value")
    }
}
