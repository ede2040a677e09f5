package models

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The priority of each peer on the grid (lower comes first; peers without one last, in the order
 * they were first seen), and a flow of the peers whose priority changed.
 */
class GridState {
    private val priorities = LinkedHashMap<String, Int>()
    private val updates = MutableSharedFlow<String>(extraBufferCapacity = 64)

    fun peerUpdates(): SharedFlow<String> = updates

    @Synchronized
    fun setPriority(peerId: String, priority: Int) {
        if (priorities[peerId] == priority) return
        priorities[peerId] = priority
        updates.tryEmit(peerId)
    }

    @Synchronized
    fun remove(peerId: String) {
        if (priorities.remove(peerId) != null) updates.tryEmit(peerId)
    }

    @Synchronized
    fun activePeerIds(): List<String> = priorities.keys.toList()

    @Synchronized
    fun sortedPeerIds(): List<String> = priorities.entries.sortedBy { it.value }.map { it.key }
}
