package dyte.io.uikit.view.dytegrid

import app.evbenor.models.TabType
import app.spotlight.ActiveTab

/**
 * Told of the room's state as the grid follows it: the spotlight and active tab, the stage, chat,
 * polls, recording and the waiting room. Each callback does nothing unless overridden.
 */
interface ActiveTabListener {
    fun onActiveTabChanged(activeTab: ActiveTab) {}
    fun onTabSelected(tabId: String?, tabType: TabType?) {}
    fun onSpotlightStarted() {}
    fun onSpotlightStopped() {}
    fun onSpotlightCleared() {}
    fun onStageUpdated() {}
    fun onSelfUpdated() {}
    fun onChatOpened() {}
    fun onChatClosed() {}
    fun onPollsChanged() {}
    fun onPollClosed() {}
    fun onRecordingStarted() {}
    fun onRecordingStopped() {}
    fun onWaitlistUpdated() {}
    fun onWaitlistRemoved() {}
    fun onError(error: Exception?) {}
    fun onFailure(error: Exception?) {}
}
