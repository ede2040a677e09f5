package app.chat

/**
 * A meeting poll: its question, the options with their votes, the options already chosen, whether
 * voters stay anonymous or votes stay hidden, and who asked it.
 */
data class Poll(
    val id: String,
    val question: String,
    val options: List<PollOption>,
    val selectedOptionIds: List<String>,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val ownerId: String,
) {
    /** Who asked the poll, as the polls list shows it. */
    val creator: String get() = ownerId
    val isAnonymous: Boolean get() = anonymous
}

/** One option of a poll with the votes cast for it. */
data class PollOption(
    val text: String,
    val votes: MutableList<PollVote>,
    val answerId: String,
) {
    val voteCount: Int get() = votes.size
}

/** One vote: who cast it. */
data class PollVote(
    val id: String,
    val name: String,
) {
    val voterId: String get() = id
}
