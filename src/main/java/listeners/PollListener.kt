package listeners

import app.chat.Poll2
import app.listeners.EventListener

/**
 * Told of the meeting's polls: one added or changed, or the whole list. The polls controllers
 * report through showPoll/renderPolls, which hand on to the names the screens override.
 */
interface PollListener : EventListener {
    fun onPollAdded(poll: Poll2) {}
    fun onPollUpdated(poll: Poll2) {}
    fun onPollListChanged(polls: List<Poll2>) {}
    fun onPollsUpdated(polls: List<Poll2>) {}
    fun onPollCreated(poll: Poll2) {}
    fun onPollMessage(poll: Poll2) {}
    fun onPollMessages(pollMessages: List<Poll2>) {}

    fun showPoll(poll: Poll2) {
        onPollAdded(poll)
        onPollMessage(poll)
    }

    fun renderPolls(polls: List<Poll2>) {
        onPollListChanged(polls)
        onPollsUpdated(polls)
        onPollMessages(polls)
    }
}
