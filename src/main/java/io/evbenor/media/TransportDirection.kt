/*
 * Lists the two transport directions, send and recv, with private companion maps linking each
 * direction to its name.
 */
package io.evbenor.media

enum class TransportDirection {
    send,
    recv;

    companion object {
        // Lookups between directions and their names
        private val byName = mapOf(
            "send" to send,
            "recv" to recv,
        )
        private val names = mapOf(
            send to "send",
            recv to "recv",
        )
    }
}
