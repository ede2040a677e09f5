/*
 * Turns repository options into a sorted list of panel items for the UI. Each change signal from
 * the repository's live data calls loadOptList, which fetches the options and emits them into
 * optionsFlow. itemsFlow then maps every emitted list through MappingFlow. The observer is
 * registered when the view model is created and removed in onCleared.
 */
package us.zoom.zimmsg.chatlist.panel.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatPanelItem
import us.zoom.zimmsg.chatlist.panel.data.MMCLPanelRepository
import us.zoom.zimmsg.chatlist.panel.data.MMChatPanelOptDef

class MMChatListPanelViewModel : ViewModel() {

    companion object {
        private const val TAG = "MMChatListPanelViewModel"
    }

    /**
     * Orders items by sortKey in ascending order using compareValues.
     */
    class ItemComparator : Comparator<ChatPanelItem> {
        override fun compare(a: ChatPanelItem, b: ChatPanelItem): Int {
            return compareValues(a.sortKey, b.sortKey)
        }
    }

    /**
     * There is no replay buffer, so a list emitted while nothing collects itemsFlow is not kept
     * for later collectors.
     */
    private val optionsFlow = MutableSharedFlow<List<MMChatPanelOptDef>>()

    val itemsFlow: Flow<List<ChatPanelItem>> = MappingFlow(optionsFlow)

    // Reloads the option list whenever the repository signals a change.
    private val observer = object : Observer<Unit>{
        override fun onChanged(value: Unit) {
            loadOptList()
        }
    }

    init {
        viewModelScope.launch {
            MMCLPanelRepository.getLiveData().observeForever(observer)
        }
    }

    fun loadOptList() {
        viewModelScope.launch {
            optionsFlow.emit(MMCLPanelRepository.getOptions())
        }
    }

    override fun onCleared() {
        MMCLPanelRepository.getLiveData().removeObserver(observer)
    }

}
