/*
 * Builds a ChatManager from participant, permission, socket and config values captured at
 * construction. create picks one of two chat controllers by comparing the server string. That
 * controller and the optional private chat controller share one file uploader and one
 * single-threaded coroutine scope, and all three go to ChatManager. Each call to create makes a
 * new thread-backed scope and a new uploader, so repeated calls do not share state.
 */
package chat

import config.ChatConfig
import config.ChatSocketConfig
import config.PrivateChatPermissions
import app.events.EventEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import listeners.ChatEventListener
import app.chat.ChatManager
import app.evbenor.models.MeetingType
import app.evbenor.models.SelfParticipant
import app.network.PresignedUrlApiService
import observability.Logger
import app.platform.UtilsProvider
import privatechat.PrivateChatController
import chat.room.ChatRoomNodeController
import socket.RoomNodeSocketService
import socket.SocketIoMessageResponseParser
import chat.socket.ChatSocketServiceController
import sockrates.SockratesSocketService

/**
 * Only stores its inputs. No socket, thread or controller is created until create is called.
 */
internal class ChatFactory(
    private val selfPeerId: String,
    private val selfUserId: String,
    private val selfDisplayName: String,
    private val selfParticipant: SelfParticipant,
    private val privateChatPermissions: PrivateChatPermissions,
    private val chatConfig: ChatConfig?,
    private val chatSocketConfig: ChatSocketConfig?,
    private val roomNodeSocket: RoomNodeSocketService,
    private val sockratesSocketService: SockratesSocketService,
    private val apiBaseUrl: String,
    private val platformUtilsProvider: UtilsProvider,
    private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
    private val meetingType: MeetingType,
    private val roomUUID: String,
    private val eventListener: EventEmitter<ChatEventListener>?,
) {

    /**
     * The argument selects the controller. Only the exact, case-sensitive value "socket-service"
     * picks the socket-service controller, and any other value, empty included, falls back to the
     * room-node controller.
     */
    fun create(chatSocketServer: String): ChatManager {
        // All chat work runs on its own single thread
        val scope = CoroutineScope(newSingleThreadContext("DyteChat"))
        // One uploader instance is handed to every controller built below, so all chat uploads use
        // the same room UUID and presigned URL service.
        val chatFileUploader = DefaultChatFileUploader(
            roomUUID = roomUUID,
            presignedUrlApiService = PresignedUrlApiService(apiBaseUrl)
        )

        val chatController: BaseChatController = if (chatSocketServer == "socket-service") {
            Logger.info("DyteChat::create::using socket-service-chat")
            // Gets its send and receive flags from the private chat permissions and talks through
            // the sockrates socket service.
            ChatSocketServiceController(
                platformUtilsProvider,
                selfParticipant,
                privateChatPermissions.canSend(),
                privateChatPermissions.canReceive(),
                sockratesSocketService,
                chatFileUploader,
                scope
            )
        } else {
            Logger.info("DyteChat::create::using room-node-chat")
            // Unlike the socket-service path, this one also needs the peer id, display name and
            // the socket.io response parser to talk over the room node socket.
            ChatRoomNodeController(
                platformUtilsProvider,
                selfParticipant,
                privateChatPermissions.canSend(),
                privateChatPermissions.canReceive(),
                selfPeerId,
                selfDisplayName,
                roomNodeSocket,
                socketIoMessageResponseParser,
                chatFileUploader,
                scope,
            )
        }

        // Private chat is built only for CHAT meetings that have both a chat config and an event
        // listener. Otherwise ChatManager receives null. The null checks smart-cast both values
        // for the constructor call.
        val privateChatController = if (meetingType == MeetingType.CHAT &&
            chatConfig != null &&
            eventListener != null
        ) {
            PrivateChatController(
                selfUserId,
                chatConfig,
                chatFileUploader,
                platformUtilsProvider.getPlatformUtils(),
                sockratesSocketService,
                SocketMessageMapper(platformUtilsProvider.getPlatformUtils()),
                eventListener,
                scope
            )
        } else null
        // The same scope goes to ChatManager, which holds the one thread that every controller
        // above runs on.
        return ChatManager(chatController, privateChatController, scope)
    }

}
