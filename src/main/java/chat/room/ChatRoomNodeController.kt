/*
 * Chat controller that talks to the room node over a socket. It loads history with an RPC and
 * listens for single-message and bulk-message socket events. Incoming wire messages become text,
 * image or file ChatMessage objects, which go into the list kept by BaseChatController through
 * addMessage or replaceMessages. Text, file and image sends are built as JSON objects and all go
 * out through the same chat-message RPC. Every send rejects a non-empty peerIds list, so only
 * messages to the whole room are sent.
 */
package chat.room

import chat.BaseChatController
import chat.ChatFileUploader
import chat.ChatMessageType
import dyte.core.ErrorCode
import core.SdkException
import core.SdkResult
import events.SocketMessageEvent
import inbound.WebSocketChatMessage
import inbound.WebSocketChatMessagesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import messages.ChatMessage
import app.chat.FileChatMessage
import app.chat.ImageChatMessage
import messages.TextChatMessage
import app.evbenor.models.SelfParticipant
import observability.SdkLogger
import app.platform.UtilsProvider
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import socket.MessageListener
import socket.RoomNodeSocketService
import socket.SocketIoMessageResponseParser

/**
 * peerID and displayName are stamped into every outgoing payload; the other constructor arguments
 * go straight to BaseChatController.
 */
internal class ChatRoomNodeController(
    private val platformUtilsProvider: UtilsProvider,
    selfPermissions: SelfParticipant,
    privateChatEnabled: Boolean,
    privateFilesEnabled: Boolean,
    private val peerID: String,
    private val displayName: String,
    private val roomNodeSocket: RoomNodeSocketService,
    private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
    chatFileUploader: ChatFileUploader,
    scope: CoroutineScope
) : BaseChatController(
    platformUtilsProvider,
    selfPermissions,
    privateChatEnabled,
    privateFilesEnabled,
    chatFileUploader,
    scope
) {
    /**
     * The listeners are attached when the controller is constructed, so incoming messages reach
     * the shared list with no separate start call.
     */
    init {
        registerSocketHandlers()
    }

    override suspend fun getChatMessages(): List<ChatMessage> {
        SdkLogger.debug("NimbusChat::getChatMessages::")
        // The cast throws ClassCastException if the parsed reply is of any other type, and that
        // exception propagates out of this method.
        val response = roomNodeSocket.sendMessageParsed(
            RpcMethod.GET_CHAT_MESSAGES,
            payload = null
        ) as WebSocketChatMessagesModel

        // Items that fail to convert are dropped, so the list can be shorter than the server's,
        // and a null messages field gives an empty list.
        return toChatMessages(response.messages)
    }

    private fun registerSocketHandlers() {
        roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_ON_CHAT_MESSAGE,
            object : MessageListener {
                override suspend fun onMessageEvent(event: SocketMessageEvent) {
                    SdkLogger.debug("NimbusChat::onMessageEvent::on chat message")
                    // The cast sits outside the try, so a payload of another type is not caught
                    // here.
                    val item = event.payload as WebSocketChatMessage

                    // A conversion failure, such as a type-0 message with null text or an unknown
                    // type code, is printed and that one message is dropped.
                    try {
                        val chatMessage = item.toChatMessage()
                        addMessage(chatMessage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )

        roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_ON_CHAT_MESSAGES,
            object : MessageListener {
                override suspend fun onMessageEvent(event: SocketMessageEvent) {
                    SdkLogger.debug("NimbusChat::onMessageEvent::on chat messages")
                    // Unlike the single-message event, this one replaces the whole list instead of
                    // appending to it.
                    val messagesModel = event.payload as WebSocketChatMessagesModel
                    val messages = toChatMessages(messagesModel.messages)
                    replaceMessages(messages)
                }
            }
        )
    }

    override suspend fun sendTextMessageSocket(
        message: String,
        peerIds: List<String?>
    ): SdkResult<Unit, SdkException> {
        SdkLogger.debug("NimbusChat::sendTextMessageToSocket::")

        // Any non-empty list is rejected, even one that holds only null, so only broadcast
        // messages are sent.
        if (peerIds.isNotEmpty()) {
            SdkLogger.debug("NimbusChat::sendTextMessage::private_chat_unsupported")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Not_Supported))
        }

        val data = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.TEXT.toInt())
            put("message", message)
            // The timestamp comes from the local clock at send time, in epoch milliseconds.
            put("time", Clock.System.now().toEpochMilliseconds())
        }
        // No reply is inspected: Success is returned once the call returns, and any exception it
        // throws propagates instead of becoming a Failure.
        sendSocketMessage(data)

        return SdkResult.Success(Unit)
    }

    override suspend fun sendFileMessageSocket(
        link: String,
        name: String,
        size: Long,
        peerIds: List<String?>
    ): SdkResult<Unit, SdkException> {
        // Same rule as for text: any target peer means the send is refused before a payload is
        // built.
        if (peerIds.isNotEmpty()) {
            SdkLogger.error("NimbusChat::sendFileMessageSocket::private_chat_unsupported")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Not_Supported))
        }

        val data = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.FILE.toInt())
            put("link", link)
            put("name", name)
            put("size", size)
            put("time", Clock.System.now().toEpochMilliseconds())
        }
        sendSocketMessage(data)

        return SdkResult.Success(Unit)
    }

    override suspend fun sendImageMessageSocket(
        link: String,
        peerIds: List<String?>
    ): SdkResult<Unit, SdkException> {
        SdkLogger.info("NimbusChat::sendImageMessageSocket::")

        if (peerIds.isNotEmpty()) {
            SdkLogger.error("sendImageMessageSocket::private_chat_unsupported")
            // Image rejection reports Chat_Files_Not_Supported, while the text and file paths
            // report Chat_Not_Supported.
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Files_Not_Supported))
        }

        val data = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.IMAGE.toInt())
            put("link", link)
            put("time", Clock.System.now().toEpochMilliseconds())
        }
        sendSocketMessage(data)

        return SdkResult.Success(Unit)
    }

    /**
     * All three send methods end here, using the same RPC with only the payload fields differing.
     */
    private suspend fun sendSocketMessage(payload: JsonObject) {
        roomNodeSocket.sendMessageAsync(
            RpcMethod.SEND_CHAT_MESSAGE,
            payload
        )
    }

    private fun toChatMessages(list: List<WebSocketChatMessage>?): List<ChatMessage> {
        val messages = mutableListOf<ChatMessage>()
        // The per-item try keeps the surviving messages in their original order.
        list?.forEach { message ->
            try {
                messages.add(message.toChatMessage())
            } catch (e: Exception) {
                SdkLogger.errorException(
                    "ChatSocketHandler::getChatMessagesSocketIO::error",
                    e
                )
            }
        }
        return messages
    }

    // Message type codes: 0 text, 1 image, 2 file
    private fun WebSocketChatMessage.toChatMessage(): ChatMessage {
        // Text is required, while link and name fall back to empty strings and size falls back to
        // 0. Every result is unread with no target users, because only broadcasts exist here.
        return when (type) {
            0 -> TextChatMessage(
                peerId = userId,
                displayName = displayName,
                read = false,
                pluginId = null,
                text = text ?: error("Text message is null"),
                time = formatMessageTime(time),
                targetUserIds = emptyList()
            )
            1 -> ImageChatMessage(
                peerId = userId,
                displayName = displayName,
                read = false,
                pluginId = null,
                imageUrl = link.orEmpty(),
                time = formatMessageTime(time),
                targetUserIds = emptyList()
            )
            2 -> FileChatMessage(
                peerId = userId,
                displayName = displayName,
                read = false,
                pluginId = null,
                fileUrl = link.orEmpty(),
                time = formatMessageTime(time),
                fileName = name.orEmpty(),
                size = size ?: 0,
                targetUserIds = emptyList()
            )
            else -> throw UnsupportedOperationException("Message type $type not supported")
        }
    }

    companion object
}
