package app.stream

/** Where the meeting's room lives: its title, the room node to connect to, and whether media go through hive. */
data class RoomNodeData(
    val meetingTitle: String,
    val roomNodeLink: String,
    val useHivePublish: Boolean,
)

/** A recording the meeting server runs, by its id. */
data class RecordingResult(val id: String)

/** What the room-node socket is opened with: the node's URL and who joins which meeting. */
data class RoomNodeInfo(val roomNodeUrl: String, val config: RoomNodeConfig)

data class RoomNodeConfig(val peerId: String, val meetingId: String, val authToken: String)
