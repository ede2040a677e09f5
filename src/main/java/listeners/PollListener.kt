package listeners

import app.chat.Poll2

/** Told of the meeting's polls: one added or changed, or the whole list. */
interface PollListener {
    fun onPollAdded(poll: Poll2) {}
    fun onPollUpdated(poll: Poll2) {}
    fun onPollListChanged(polls: List<Poll2>) {}
    fun onPollsUpdated(polls: List<Poll2>) {}
    fun onPollCreated(poll: Poll2) {}
    fun onPollMessage(poll: Poll2) {}
    fun onPollMessages(pollMessages: List<Poll2>) {}
}
