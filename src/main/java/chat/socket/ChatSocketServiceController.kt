/*
 * Connects the chat controller to a socket service, carrying chat messages both ways. Outgoing
 * text, image and file messages are encoded into request objects and sent as socket events, either
 * to the whole room or to a list of peers. Incoming room and peer broadcasts are decoded inside a
 * coroutine, turned from DTOs into chat messages and passed to addMessage. History is loaded with
 * one GET_MESSAGES request. Both listeners are registered during construction, so socketService
 * must already accept listeners when this object is built.
 */
package chat.socket

import app.chat.ChatMessage
import app.chat.FileChatMessage
import app.chat.ImageChatMessage
import app.chat.TextChatMessage
import app.evbenor.models.SelfParticipant
import app.platform.UtilsProvider
import chat.BaseChatController
import chat.ChatFileUploader
import chat.MessageType
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import observability.SdkLogger
import protocol.ChatMessageDto
import protocol.ChatMessageResponse
import protocol.ChatMessagesResponse
import protocol.PrivateChatMessageResponse
import protocol.SendToPeersRequest
import protocol.SendToRoomRequest
import core.SdkException
import core.SdkResult
import socket.BroadcastListener
import socket.SockratesSocketService
import upload.UploadedFileMessage

internal class ChatSocketServiceController(
    private val platformUtilsProvider: UtilsProvider,
    private val selfParticipant: SelfParticipant,
    private val isPrivate: Boolean,
    private val isEnabled: Boolean,
    private val socketService: SockratesSocketService,
    chatFileUploader: ChatFileUploader,
    scope: CoroutineScope,
) : BaseChatController(
    platformUtilsProvider,
    selfParticipant,
    isPrivate,
    isEnabled,
    chatFileUploader,
    scope,
) {
    /**
     * Property initializers and init blocks run in declaration order, so these two fields must
     * stay above the init block; otherwise registerListeners would register null listeners.
     */
    private val roomMessageListener = RoomMessageListener(scope)
    private val peerMessageListener = PeerMessageListener(scope)

    init {
        registerListeners()
    }

    private fun registerListeners() {
        socketService.addListener(SocketEvent.SEND_MESSAGE_TO_ROOM.id, roomMessageListener)
        socketService.addListener(SocketEvent.SEND_MESSAGE_TO_PEERS.id, peerMessageListener)
    }

    /**
     * Maps the wire type code to a message kind: 0 becomes a text message, 1 an image message
     * whose content is used as is, and 2 a file message whose content is JSON. Any other code
     * throws, and the caller decides whether to log it or skip it.
     */
    private fun ChatMessageDto.toChatMessage(): ChatMessage {
        return when (type) {
            0 -> {
                TextChatMessage(
                    userId = userId,
                    displayName = displayName,
                    false,
                    null,
                    content,
                    time.formatMessageTime(),
                    peerIds = peerIds
                )
            }
            1 -> {
                ImageChatMessage(
                    userId = userId,
                    displayName = displayName,
                    false,
                    null,
                    content,
                    time.formatMessageTime(),
                    peerIds = peerIds
                )
            }
            2 -> {
                // getValue throws if a key is missing, and long throws if size is not numeric. For
                // example, content {"name":"a.pdf","size":2048,"link":"…"} gives a file message
                // with name a.pdf and size 2048, with link as the file link.
                val jsonElement = Json.parseToJsonElement(content).jsonObject
                val name = jsonElement.getValue("name").jsonPrimitive.content
                val size = jsonElement.getValue("size").jsonPrimitive.long
                val link = jsonElement.getValue("link").jsonPrimitive.content
                FileChatMessage(
                    userId = userId,
                    displayName = displayName,
                    false,
                    null,
                    name,
                    time.formatMessageTime(),
                    link,
                    size,
                    peerIds = peerIds
                )
            }
            else -> {
                throw UnsupportedOperationException("Message type $type not supported")
            }
        }
    }

    /**
     * Handles peer-targeted broadcasts. A response with no message, or a message whose error is
     * set, is dropped silently. Decoding or conversion failures, such as an unknown type code, are
     * logged and not rethrown, so the listener coroutine does not fail.
     */
    private fun handlePrivateChatMessage(bytes: ByteArray) {
        try {
            val response = PrivateChatMessageResponse.ADAPTER.decode(bytes)
            val message = response.message ?: return
            if (message.error != null) {
                return
            }
            addMessage(message.toChatMessage())
        } catch (e: Exception) {
            SdkLogger.instance.errorException("ChatSocketHandler::getPrivateChatMessagesSocketService::error", e)
        }
    }

    /**
     * Same flow as handlePrivateChatMessage, but for room broadcasts, which use the
     * ChatMessageResponse format.
     */
    private fun handleChatMessage(bytes: ByteArray) {
        try {
            val response = ChatMessageResponse.ADAPTER.decode(bytes)
            val message = response.message ?: return
            if (message.error != null) {
                return
            }
            addMessage(message.toChatMessage())
        } catch (e: Exception) {
            SdkLogger.instance.errorException("ChatSocketHandler::getChatMessagesSocketService::error", e)
        }
    }

    private suspend fun sendMessageToPeers(
        type: Int,
        content: String,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> {
        val peerIdsList = mutableListOf<String>()
        peerIdsList.addAll(peerIds)
        // Appends the sender's own metaId, so the sender is among the recipients. There is no
        // deduplication: peers ["a","b"] become ["a","b",self], and a list that already holds self
        // ends up with it twice.
        peerIdsList += selfParticipant.metaId
        val request = SendToPeersRequest(
            peerIds = peerIdsList,
            type = type,
            content = content,
        )
        socketService.sendEvent(
            eventId = SocketEvent.SEND_MESSAGE_TO_PEERS.id,
            data = SendToPeersRequest.ADAPTER.encode(request)
        )
        // Success only means sendEvent returned without throwing; no server reply is checked.
        // Exceptions from sendEvent propagate to the caller.
        return SdkResult.Success(Unit)
    }

    private suspend fun sendMessageToRoom(
        type: Int,
        content: String
    ): SdkResult<Unit, SdkException> {
        val request = SendToRoomRequest(
            type = type,
            content = content,
        )
        socketService.sendEvent(
            eventId = SocketEvent.SEND_MESSAGE_TO_ROOM.id,
            data = SendToRoomRequest.ADAPTER.encode(request)
        )
        return SdkResult.Success(Unit)
    }

    override suspend fun sendTextMessageInternal(
        content: String,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> {
        // An empty peer list means a room-wide broadcast; a non-empty list sends only to those
        // peers plus the sender.
        return if (peerIds.isNotEmpty()) {
            sendMessageToPeers(MessageType.TEXT.code, content, peerIds)
        } else {
            sendMessageToRoom(MessageType.TEXT.code, content)
        }
    }

    override suspend fun sendUploadedFile(
        fileUrl: String,
        fileName: String,
        fileSize: Long,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> {
        // Serialized to JSON as the content of a FILE message; the receiving side in toChatMessage
        // reads the name, size and link keys from it.
        val message = UploadedFileMessage(
            name = fileName,
            link = fileUrl,
            size = fileSize,
        )
        return if (peerIds.isNotEmpty()) {
            sendMessageToPeers(MessageType.FILE.code, Json.encodeToString(message), peerIds)
        } else {
            sendMessageToRoom(MessageType.FILE.code, Json.encodeToString(message))
        }
    }

    override suspend fun sendUploadedImage(
        url: String,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> {
        return if (peerIds.isNotEmpty()) {
            // For images the URL itself is the whole content, which matches type 1 in
            // toChatMessage, where content is passed through unparsed.
            sendMessageToPeers(MessageType.IMAGE.code, url, peerIds)
        } else {
            sendMessageToRoom(MessageType.IMAGE.code, url)
        }
    }

    @Throws(IOException::class)
    override suspend fun fetchMessages(): List<ChatMessage> {
        // A null reply gives an empty history. A response that fails to decode throws out of this
        // method, but a single message that fails conversion is logged and skipped, so the rest of
        // the history still loads.
        val bytes = socketService.getEvent(SocketEvent.GET_MESSAGES.id, null) ?: return emptyList()
        val response = ChatMessagesResponse.ADAPTER.decode(bytes)
        return response.messages.mapNotNull {
            try {
                it.toChatMessage()
            } catch (e: Exception) {
                SdkLogger.instance.errorException("ChatSocketHandler::getChatMessages::error", e)
                null
            }
        }
    }

    inner class PeerMessageListener(private val scope: CoroutineScope): BroadcastListener {
        override fun onEvent(eventId: Int, eventName: String, payload: ByteArray?) {
            // Decoding runs in a coroutine launched on the given scope instead of inside onEvent
            // itself; a null payload is ignored.
            scope.launch {
                payload?.let { handlePrivateChatMessage(it) }
            }
        }
    }

    inner class RoomMessageListener(private val scope: CoroutineScope): BroadcastListener {
        override fun onEvent(eventId: Int, eventName: String, payload: ByteArray?) {
            scope.launch {
                payload?.let { handleChatMessage(it) }
            }
        }
    }

}
