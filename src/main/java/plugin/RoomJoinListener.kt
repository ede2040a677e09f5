package plugin

/** Hears that this peer has joined the room, so plugins can start. */
fun interface RoomJoinListener {
    fun onRoomJoined()
}

/** Holds the one listener that waits for the room join. */
interface PluginsRoomJoinListenerStore {
    fun setListener(listener: RoomJoinListener)

    fun clearListener()

    fun register(listener: RoomJoinListener) = setListener(listener)

    fun clearListeners() = clearListener()

    fun clear() = clearListener()
}
