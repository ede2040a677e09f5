/*
 * Guards poll actions with PollPermissions and keeps the shared polls list in step with the
 * server. vote and createPoll check permissions and input, then hand off to the sendVote and
 * sendPoll hooks that a subclass supplies; a failed check is only logged and the call returns
 * quietly. Subclasses feed incoming polls through upsertPoll, which inserts or updates an entry
 * and notifies PollListener subscribers. startListening only wires up the subclass's socket
 * subscriptions.
 */
package polls

import app.chat.Poll
import app.chat.PollOption
import app.events.EventEmitter
import app.stream.PollPermissions
import listeners.PollListener
import observability.DyteLogger

internal abstract class BasePollsController(private val permissions: PollPermissions)
    : PollsLifecycle, EventEmitter<PollListener>() {

    private val logger = DyteLogger
    /**
     * A mutable list shared with subclasses; upsertPoll adds and replaces its entries and keeps
     * their insertion order.
     */
    override var polls = arrayListOf<Poll>()

    abstract suspend fun sendVote(poll: Poll, option: PollOption)
    abstract suspend fun sendPoll(
        question: String,
        options: List<String>,
        anonymous: Boolean,
        hideVotes: Boolean
    )

    override suspend fun vote(poll: Poll, option: PollOption) {
        if (!permissions.canVote()) {
            logger.error("PollsController::vote::not permitted")
            return
        }
        sendVote(poll, option)
    }

    override suspend fun createPoll(
        question: String,
        options: List<String>,
        anonymous: Boolean,
        hideVotes: Boolean
    ) {
        if (!permissions.canCreatePoll()) {
            logger.error("PollsController::createPoll::Not permitted")
            return
        }
        if (question.isBlank()) {
            logger.error("PollsController::createPoll::Question is blank")
            return
        }
        if (options.size < 2) {
            logger.error("PollsController::createPoll::Number of options are less than 2")
            return
        }
        // For example, options ["Yes", " "] pass the size check but are rejected here, because " "
        // is blank.
        if (options.count { it.isBlank() } > 0) {
            logger.error("PollsController::createPoll::One or more options provided are blank")
            return
        }
        sendPoll(question, options, anonymous, hideVotes)
    }

    fun upsertPoll(poll: Poll, emit: Boolean) {
        if (permissions.canViewPoll().not()) {
            logger.warn("PollsController::onNewPoll::not permitted to view poll")
            return
        }

        val existingPoll = polls.find { it.id == poll.id }

        // A new poll with emit set fires showPoll and then falls through to renderPolls as well;
        // an updated poll fires only renderPolls.
        if (existingPoll == null) {
            polls.add(poll)
            if (!emit) return
            emitEvent { it.showPoll(poll) }
        } else {
            // A known poll only gets its options and selections refreshed, in place
            val updatedPoll = existingPoll.copy(
                options = poll.options,
                selectedOptionIds = poll.selectedOptionIds
            )
            // Replacing the poll at the same index keeps its position in the list.
            val index = polls.indexOf(existingPoll)
            polls.removeAt(index)
            polls.add(index, updatedPoll)
            if (!emit) return
        }
        emitEvent {
            it.renderPolls(polls)
        }
    }

    override fun startListening() {
        subscribeToSocketEvents()
    }

}
