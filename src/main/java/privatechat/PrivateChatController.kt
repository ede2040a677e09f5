package privatechat

import app.chat.ChatMessage
import app.events.EventEmitter
import app.platform.PlatformUtils
import app.storage.MessageStore
import chat.ChatFileUploader
import chat.SocketMessageMapper
import chat.socket.SocketEvent
import config.ChatConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.ChatEventListener
import observability.SdkLogger
import protocol.ChatMessageDto
import protocol.PrivateChatMessageResponse
import protocol.SendToPeersRequest
import socket.BroadcastListener
import socket.SocketChatMessage
import socket.SocketService

/**
 * The private conversations of a chat meeting over the socket service: the messages that reach
 * this user (and those it sends, which the socket echoes back) are kept per other user and told
 * to the chat's listeners.
 */
class PrivateChatController(
    private val selfUserId: String,
    private val chatConfig: ChatConfig,
    private val chatFileUploader: ChatFileUploader,
    private val platformUtils: PlatformUtils,
    private val socketService: SocketService,
    private val mapper: SocketMessageMapper,
    private val eventListener: EventEmitter<ChatEventListener>,
    private val scope: CoroutineScope,
) : MessageStore {
    private val conversations = ConcurrentHashMap<String, CopyOnWriteArrayList<ChatMessage>>()

    private val listener = BroadcastListener { _, _, bytes ->
        if (bytes != null) scope.launch { onPrivateMessage(bytes) }
    }

    init {
        socketService.subscribe(SocketEvent.SEND_MESSAGE_TO_PEERS.id, listener)
    }

    override fun messagesWith(userId: String): List<ChatMessage> = conversations[userId]?.toList().orEmpty()

    /** Sends a text message to one user of the chat (when the chat allows private messages). */
    suspend fun sendTextMessage(toUserId: String, text: String) {
        if (!chatConfig.privateChatEnabled || text.isBlank()) return
        socketService.sendEvent(
            SocketEvent.SEND_MESSAGE_TO_PEERS.id,
            SendToPeersRequest(listOf(toUserId, selfUserId), 0, text).encode()
        )
    }

    private fun onPrivateMessage(bytes: ByteArray) {
        val dto = try {
            PrivateChatMessageResponse.ADAPTER.decode(bytes).message ?: return
        } catch (e: Exception) {
            SdkLogger.errorException("PrivateChat::onPrivateMessage::undecodable", e)
            return
        }
        if (dto.error != null) return
        val message = try {
            mapper.toChatMessage(dto.toSocketChatMessage())
        } catch (e: Exception) {
            SdkLogger.errorException("PrivateChat::onPrivateMessage::unsupported", e)
            return
        }
        // The conversation is with the sender, or for this user's own message, with its recipient.
        val withUserId = if (dto.userId != selfUserId) dto.userId
        else dto.peerIds.firstOrNull { it != selfUserId } ?: return
        conversations.getOrPut(withUserId) { CopyOnWriteArrayList() } += message
        eventListener.emitEvent { it.onPrivateMessage(withUserId, message) }
    }

    private fun ChatMessageDto.toSocketChatMessage() =
        SocketChatMessage(userId, displayName, type, content, time, peerIds)
}
