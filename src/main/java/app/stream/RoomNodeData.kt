package app.stream

/** Where the meeting's room lives: its title, the room node to connect to, and whether media go through hive. */
data class RoomNodeData(
    val meetingTitle: String,
    val roomNodeLink: String,
    val useHivePublish: Boolean,
)

/** A recording the meeting server runs, by its id. */
data class RecordingResult(val id: String)
