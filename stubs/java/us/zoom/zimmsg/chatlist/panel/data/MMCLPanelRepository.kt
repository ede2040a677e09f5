// Stand-in for the meeting SDK's chat-list panel store (us.zoom.zimmsg.chatlist.panel.data):
// the panel options kept in memory; set() replaces them and tells the observers.
package us.zoom.zimmsg.chatlist.panel.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import us.zoom.proguard.ChatPanelItem

/** One option of the panel; item is null while the option has nothing to show. */
data class MMChatPanelOptDef(val id: Int, val item: ChatPanelItem? = null)

object MMCLPanelRepository {
    private val changes = MutableLiveData<Unit>()
    private var options: List<MMChatPanelOptDef> = emptyList()

    @JvmStatic fun getLiveData(): LiveData<Unit> = changes

    @JvmStatic fun getOptions(): List<MMChatPanelOptDef> = options

    @JvmStatic fun set(newOptions: List<MMChatPanelOptDef>) {
        options = newOptions
        changes.postValue(Unit)
    }
}
