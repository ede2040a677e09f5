package app.stream

/** What the participant's preset lets them do with polls. */
data class PollPermissions(
    val canCreate: Boolean = false,
    val canVote: Boolean = false,
    val canView: Boolean = true,
) {
    // the names the meeting's action sheet reads them by
    val canCreatePolls: Boolean get() = canCreate

    val canViewPolls: Boolean get() = canView

    fun canCreatePoll(): Boolean = canCreate

    fun canVote(): Boolean = canVote

    fun canViewPoll(): Boolean = canView
}
