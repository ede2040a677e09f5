package app.meeting

/** A peer's place in the grid's order: selected peers count up from 1, compulsory ones down from -1. */
data class PeerPriority(val peerId: String, val priority: Int)

/** The grid updater's name for a peer with its priority. */
typealias GridParticipant = PeerPriority
