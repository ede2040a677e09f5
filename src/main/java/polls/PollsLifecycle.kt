package polls

import app.chat.Poll
import app.chat.PollOption

/** The meeting's polls as the engine drives them: the list, voting, asking, and following the socket's poll events. */
interface PollsLifecycle {
    val polls: List<Poll>

    suspend fun vote(poll: Poll, option: PollOption)

    suspend fun createPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)

    /** Loads the polls asked before this peer joined. */
    suspend fun loadPolls()

    fun subscribeToSocketEvents()

    fun startListening()
}
