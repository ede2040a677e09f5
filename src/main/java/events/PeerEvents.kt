package events

/* Events about one peer of the meeting, each naming the peer by its id. */

/** Something happened to a peer (it joined, or its media or stage changed). */
data class PeerEvent(val id: String)

/** A peer left the meeting. */
data class PeerLeftEvent(val id: String)

/** An event aimed at one peer (pin, kick, mute). */
data class TargetEvent(val id: String)
