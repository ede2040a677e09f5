/*
 * Sends and receives polls over the room-node socket. It subscribes to poll push events, fetches
 * the current polls over RPC, and sends new polls and votes as JSON RPC payloads. Each server
 * PollData is turned into a Poll by toPoll before it reaches upsertPoll in the base class, which
 * stores it and notifies listeners.
 */
package polls

import app.chat.Poll
import app.chat.PollOption
import app.chat.PollVote
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import app.stream.PollPermissions
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import observability.DyteLogger
import socket.RoomNodeSocket
import socket.inbound.PollData
import socket.inbound.WebSocketPollModel
import socket.inbound.WebSocketPollsModel

internal class PollsRoomNodeController(
    permissions: PollPermissions,
    private val socket: RoomNodeSocket
) : BasePollsController(permissions) {

    override fun subscribeToSocketEvents() {
        DyteLogger.info("DytePolls::using room-node polls::")
        socket.subscribe(SocketEvent.WEB_SOCKET_ON_POLL) {
            DyteLogger.info("DytePolls::new poll::")
            // The payload is cast straight to WebSocketPollModel. The single pushed poll is
            // upserted with emit set to true, so a poll not seen before also fires showPoll.
            val eventData = it.payload as WebSocketPollModel
            upsertPoll(toPoll(eventData.poll), true)
        }
        // Each entry of the polls map is upserted with emit set to true, so listeners get one
        // renderPolls call per entry.
        socket.subscribe(SocketEvent.WEB_SOCKET_ON_POLLS) {
            DyteLogger.info("DytePolls::new polls::")
            val eventData = it.payload as WebSocketPollsModel
            eventData.polls.forEach { entry ->
                upsertPoll(toPoll(entry.value), true)
            }
        }
    }

    override suspend fun loadPolls() {
        DyteLogger.debug("DytePolls::loadPolls::")
        val activePolls = socket.requestRpc(
            RpcMethod.GET_POLLS,
            payload = null
        ) as WebSocketPollsModel

        // Collect silently, then render the whole list once
        activePolls.polls.values.forEach {
            // Passing emit as false suppresses per-poll events during the initial load. If no
            // polls exist afterwards, no render event is sent at all.
            upsertPoll(toPoll(it), false)
        }
        if (polls.isNotEmpty()) {
            emitEvent { it.renderPolls(polls) }
        }
    }

    override fun startListening() {
        subscribeToSocketEvents()
    }

    override suspend fun sendPoll(
        question: String,
        options: List<String>,
        anonymous: Boolean,
        hideVotes: Boolean
    ) {
        DyteLogger.info("DytePolls::sendPoll::")
        val payload = hashMapOf<String, JsonElement>(
            "question" to JsonPrimitive(question),
            "options" to JsonArray(options.map { JsonPrimitive(it) }),
            "anonymous" to JsonPrimitive(anonymous),
            "hideVotes" to JsonPrimitive(hideVotes)
        )
        socket.sendRpc(RpcMethod.NEW_POLL, JsonObject(payload))
    }

    override suspend fun sendVote(poll: Poll, option: PollOption) {
        DyteLogger.info("DytePolls::sendVote::")
        val payload = hashMapOf<String, JsonElement>(
            "index" to JsonPrimitive(poll.options.indexOf(option)),
            "pollId" to JsonPrimitive(poll.id)
        )
        socket.sendRpc(RpcMethod.VOTE_POLL, JsonObject(payload))
    }

    /**
     * Each entry of poll.questions becomes one PollOption, and that entry's options become its
     * votes as PollVote(id, text). selectedOptionIds gathers every option id across all entries,
     * and toSet drops duplicates while keeping first-seen order, so ids [a, b] and [b, c] give [a,
     * b, c].
     */
    private fun toPoll(poll: PollData): Poll {
        return Poll(
            id = poll.id,
            question = poll.question,
            options = poll.questions.map { questionData ->
                PollOption(
                    text = questionData.text,
                    votes = questionData.options.map {
                        PollVote(it.id, it.text)
                    }.toMutableList(),
                    answerId = questionData.id
                )
            },
            selectedOptionIds = poll.questions
                .map { question -> question.options.map { it.id } }
                .flatten().toSet().toList(),
            anonymous = poll.anonymous,
            hideVotes = poll.hideVotes,
            ownerId = poll.ownerId
        )
    }


}
