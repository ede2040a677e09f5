/*
 * A cold flow of item lists: each collect subscribes to the source anew and runs every emitted
 * options list through a fresh MappingCollector.
 */
package us.zoom.zimmsg.chatlist.panel.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ChatPanelItem
import us.zoom.zimmsg.chatlist.panel.data.MMChatPanelOptDef

internal class MappingFlow(
    private val source: Flow<List<MMChatPanelOptDef>>,
) : Flow<List<ChatPanelItem>> {
    override suspend fun collect(collector: FlowCollector<List<ChatPanelItem>>) {
        source.collect(MappingCollector(collector))
    }
}
