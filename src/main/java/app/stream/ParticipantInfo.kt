package app.stream

/**
 * Who the local user is in this meeting, as the meeting server reports it: ids, names, and the
 * preset that sets its grid and its permissions.
 */
data class ParticipantInfo(
    val userId: String,
    val displayName: String,
    val presetName: String,
    val customParticipantId: String? = null,
    val picture: String? = null,
    val presetInfo: PresetInfo = PresetInfo(),
) {
    /** The preset (its permissions are d(), its custom data e()). */
    fun f(): PresetInfo = presetInfo
}

data class PresetInfo(
    val gridConfig: GridConfig = GridConfig(),
    val permissions: MeetingChatMessage = MeetingChatMessage(),
    val customData: Map<String, String> = emptyMap(),
) {
    fun d(): MeetingChatMessage = permissions

    fun e(): Map<String, String> = customData
}

/** How many peers one grid page shows. */
data class GridConfig(val maxParticipantsPerPage: Int = 6)
