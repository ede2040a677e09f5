package config

/** Whether the local participant may send and receive private (one-to-one) chat messages. */
class PrivateChatPermissions(private val send: Boolean, private val receive: Boolean) {
    fun canSend(): Boolean = send

    fun canReceive(): Boolean = receive
}
