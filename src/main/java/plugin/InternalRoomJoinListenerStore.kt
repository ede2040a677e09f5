/*
 * Holds at most one room-join listener and, after the inherited join handling runs, notifies it of
 * each join; clearing it means later joins notify nobody.
 */
package plugin

import app.events.RoomEventListener
import socket.WebSocketJoinRoomModel

class InternalRoomJoinListenerStore : PluginsRoomJoinListenerStore, RoomEventListener {
    private var listener: RoomJoinListener? = null

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        listener?.onRoomJoined()
    }

    override fun clearListener() {
        listener = null
    }

    override fun setListener(listener: RoomJoinListener) {
        this.listener = listener
    }
}
