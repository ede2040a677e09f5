package app.transport

import wv.TransportMessage

/**
 * Encodes and decodes [TransportMessage] to and from its binary wire form.
 */
class WireFormat {
    companion object {
        /**
         * Both directions go through TransportMessage.adapter, so encoding and decoding stay
         * symmetric.
         */
        fun decode(message: ByteArray): TransportMessage =
            TransportMessage.adapter.decode(message)

        fun encode(message: TransportMessage): ByteArray =
            TransportMessage.adapter.encode(message)
    }
}
