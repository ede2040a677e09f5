package listeners

import app.chat.Poll
import app.listeners.EventListener

/**
 * Told of the meeting's polls: one added or changed, or the whole list. The polls controllers
 * report through showPoll/renderPolls, which hand on to the names the screens override.
 */
interface PollListener : EventListener {
    fun onPollAdded(poll: Poll) {}
    fun onPollUpdated(poll: Poll) {}
    fun onPollListChanged(polls: List<Poll>) {}
    fun onPollsUpdated(polls: List<Poll>) {}
    fun onPollCreated(poll: Poll) {}
    fun onPollMessage(poll: Poll) {}
    fun onPollMessages(pollMessages: List<Poll>) {}

    fun showPoll(poll: Poll) {
        onPollAdded(poll)
        onPollMessage(poll)
    }

    fun renderPolls(polls: List<Poll>) {
        onPollListChanged(polls)
        onPollsUpdated(polls)
        onPollMessages(polls)
    }
}
