package socket.inbound

/** A hive peer's media as it joins: whether its microphone and camera are off. */
data class PeerMediaFlags(val audioMuted: Boolean = false, val videoMuted: Boolean = false)

/** A peer's display names: the one shown and the one it joined with. */
data class PeerNames(val displayName: String, val joinedName: String)
