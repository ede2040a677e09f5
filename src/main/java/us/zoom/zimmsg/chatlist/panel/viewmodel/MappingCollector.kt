/*
 * Adapts a downstream collector of panel items so it can receive option lists, converting each
 * list as it arrives.
 */
package us.zoom.zimmsg.chatlist.panel.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ChatPanelItem
import us.zoom.zimmsg.chatlist.panel.data.MMChatPanelOptDef

internal class MappingCollector(
    private val collector: FlowCollector<List<ChatPanelItem>>,
) : FlowCollector<List<MMChatPanelOptDef>> {
    override suspend fun emit(value: List<MMChatPanelOptDef>) {
        val outList = mutableListOf<ChatPanelItem>()

        // Options without an item are skipped; the rest are emitted sorted.
        value.forEach { def ->
            def.item?.let {
                outList.add(it)
            }
        }

        // The sort is stable, so items with equal sortKey keep their option order. For example,
        // options with keys 3, no item and 1 produce items with keys 1 then 3.
        collector.emit(
            outList.sortedWith(MMChatListPanelViewModel.ItemComparator())
        )
    }
}
