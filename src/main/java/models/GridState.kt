package models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * The grid's priorities as the server last sent them: selected peers rank 1, 2, ... (1 is the one
 * speaking), compulsory peers -1, -2, ... and come first on the grid. [peerUpdates] tells when the
 * first-ranked selected peer changes (null when there is none).
 */
class GridState {
    private val priorities = ConcurrentHashMap<String, Int>()
    private val topPeer = MutableStateFlow<String?>(null)

    fun setPriority(peerId: String, priority: Int) {
        priorities[peerId] = priority
        topPeer.value = priorities.filterValues { it > 0 }.minByOrNull { it.value }?.key
    }

    fun removePeer(peerId: String) {
        priorities.remove(peerId)
        topPeer.value = priorities.filterValues { it > 0 }.minByOrNull { it.value }?.key
    }

    fun remove(peerId: String) = removePeer(peerId)

    /** The peers that hold a priority, compulsory ones first, then the selected ones in rank order. */
    fun sortedPeerIds(): List<String> =
        priorities.entries
            .sortedWith(compareBy<Map.Entry<String, Int>> { it.value > 0 }.thenBy { kotlin.math.abs(it.value) })
            .map { it.key }

    fun activePeerIds(): List<String> = sortedPeerIds()

    fun peerUpdates(): Flow<String?> = topPeer.asStateFlow()
}
