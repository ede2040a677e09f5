package listeners

import app.evbenor.models.TabType
import app.spotlight.ActiveTab

/**
 * Told how the meeting room itself fares: joining, being ready, failing, ending, the spotlight tab
 * and the room screen's state. Each callback does nothing unless a listener overrides it.
 */
interface RoomListener {
    fun onRoomReady() {}
    fun onRoomJoinCompleted() {}
    fun onRoomFailure(exception: Exception) {}
    fun onJoined() {}
    fun onJoinError(exception: Exception) {}
    fun onEnded() {}
    fun onKicked() {}
    fun onDisconnected() {}
    fun onReconnecting() {}
    fun onReconnected() {}
    fun onException(exception: Exception) {}
    fun onFailure(exception: Exception) {}
    fun onParticipantSelected() {}
    fun onHidden() {}
    fun onShown() {}
    fun onLoading() {}
    fun onCleared() {}
    fun onReset() {}
    fun onTabChanged(activeTab: ActiveTab) {}
    fun onTabDetailsChanged(id: String, type: TabType) {}
}
