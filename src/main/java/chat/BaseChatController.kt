/*
 * Keeps the room's chat history in memory and sends text, file and image messages, checking the
 * local participant's chat permissions and the private-chat and private-file flags before each
 * send. History flows from fetchMessages into replaceMessages, and single messages into
 * addMessage; both notify ChatListener subscribers with the public subset. Sends go through the
 * protected protocol methods, which by default forward to the socket-named methods a subclass
 * overrides. Files and images are first uploaded by the ChatFileUploader, and only the URL it
 * returns is sent.
 */
package chat

import android.net.Uri
import chat.ChatMessage
import listeners.ChatListener
import app.events.EventEmitter
import events.PendingEvent
import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import app.platform.PlatformFile
import app.platform.UtilsProvider
import core.SdkException
import core.SdkResult
import dyte.core.ErrorCode
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import observability.SdkLogger
import plugin.ChatController

/**
 * A subclass supplies the transport by overriding either the four protected protocol methods or
 * the four socket-named methods; if it overrides neither, each fetch and send ends in
 * UnsupportedOperationException.
 */
abstract class BaseChatController(
    private val platformUtilsProvider: UtilsProvider,
    private val selfParticipant: SelfParticipant,
    private val privateChatEnabled: Boolean,
    private val privateFilesEnabled: Boolean,
    private val chatFileUploader: ChatFileUploader,
    private val scope: CoroutineScope,
) : EventEmitter<ChatListener>(), EventController, ChatController {

    /// Chat Uuid
    private var chatUuid: String? = null

    /// Messages
    private val messages = ArrayList<ChatMessage>()

    /// Pending Events
    private val pendingEvents: List<PendingEvent> = ArrayList()

    /// Protocol for all the messages
    @Throws(IOException::class)
    protected open suspend fun fetchMessages(): List<ChatMessage> = getChatMessages()

    /// Protocol for sending text message
    protected open suspend fun sendTextMessageInternal(
        message: String,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> = sendTextMessageSocket(message, peerIds)

    /// Protocol for sending Uploaded file
    protected open suspend fun sendUploadedFile(
        url: String,
        fileName: String,
        fileSize: Long,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> = sendFileMessageSocket(url, fileName, fileSize, peerIds)
        
    /// Protocol for sending Uploaded image
    protected open suspend fun sendUploadedImage(
        url: String,
        peerIds: List<String>
    ): SdkResult<Unit, SdkException> = sendImageMessageSocket(url, peerIds)

    /*
     * The same four steps under the names the room-node chat implements them by; a controller
     * implements one set or the other.
     */
    open suspend fun getChatMessages(): List<ChatMessage> =
        throw UnsupportedOperationException("fetching messages is not implemented")

    /**
     * Takes List<String?> so that the List<String> recipients from sendTextMessageInternal pass
     * straight through, since Kotlin's read-only List is covariant; the same holds for the file
     * and image variants below.
     */
    open suspend fun sendTextMessageSocket(message: String, peerIds: List<String?>): SdkResult<Unit, SdkException> =
        throw UnsupportedOperationException("sending text is not implemented")

    open suspend fun sendFileMessageSocket(link: String, name: String, size: Long, peerIds: List<String?>): SdkResult<Unit, SdkException> =
        throw UnsupportedOperationException("sending files is not implemented")

    open suspend fun sendImageMessageSocket(link: String, peerIds: List<String?>): SdkResult<Unit, SdkException> =
        throw UnsupportedOperationException("sending images is not implemented")

    /// Set Chat uuid
    override fun setChatUuid(chatUuid: String) {
        // The controller and the uploader are handed the same uuid here, so it should be set
        // before any file or image upload is started.
        this.chatUuid = chatUuid
        this.chatFileUploader.setChatUuid(chatUuid)
    }

    /// Send text message to everyone
    override suspend fun sendMessage(message: String) {
        // An empty recipient list means a public message; the SdkResult is not returned from this
        // method, while an empty message still throws through it.
        sendTextMessageToPeers(message, emptyList())
    }

    /// Get Messages for the room
    override suspend fun loadChatMessages() {
        // The default fetchMessages throws UnsupportedOperationException when not overridden; that
        // and any IOException are caught and only logged, and replaceMessages is skipped, so the
        // stored messages stay as they were.
        try {
            replaceMessages(fetchMessages())
        } catch (ex: Exception) {
            SdkLogger.instance.errorException("AcmeChat::loadChatMessages::error", ex)
        }
    }
    /// Get public messages
    open fun getPublicMessages(): List<ChatMessage> {
        // A message with null peerIds fails both this filter and the one in getPrivateMessages, so
        // it appears in neither list.
        return messages.filter { it.peerIds?.isEmpty() == true }
    }

    /// Get private messages
    open fun getPrivateMessages(): List<ChatMessage> {
        return messages.filter { it.peerIds?.isNotEmpty() == true }
    }

    /// Get Messages saved for participant
    open fun getMessagesForParticipant(participant: Participant): List<ChatMessage> {
        return messages.filter {
            // Keeps only messages whose recipients include both the given participant and the
            // local user; a public message has empty peerIds and never matches.
            it.peerIds?.contains(participant.userId) == true
                    && it.peerIds?.contains(selfParticipant.userId) == true
        }
    }

    /// Send Text Message after checking permissions and private chat / text permissions
    open suspend fun sendTextMessageToPeers(message: String, peerIds: List<String>): SdkResult<Unit, SdkException> {
        SdkLogger.instance.debug("AcmeChat::sendTextMessage ${selfParticipant.permissions.chatPermissions.canSendText()}")
        // The checks run in this order: public text permission, then the private-chat flag, then
        // emptiness. So a denied sender gets a Failure result even for an empty message, and only
        // a permitted empty message throws IllegalArgumentException.
        if (peerIds.isEmpty() && !selfParticipant.permissions.chatPermissions.canSendText()) {
            SdkLogger.instance.debug("AcmeChat::sendMessageToPeers::public_chat_permission_denied")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Not_Supported))
        }
        if (!(peerIds.isEmpty()) && !privateChatEnabled) {
            SdkLogger.instance.debug("AcmeChat::sendMessageToPeers::private_chat_permission_denied")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Not_Supported))
        }
        if (message.isEmpty()) {
            SdkLogger.instance.debug("AcmeChat::sendTextMessage::message_can_not_be_empty")
            throw IllegalArgumentException("message can not be empty")
        }

        return sendTextMessageInternal(message, peerIds)
    }

    /// Replace all messages
    protected fun replaceMessages(messages: List<ChatMessage>) {
        this.messages.clear()
        this.messages.addAll(messages)
        /// Notify Listeners only if there are messages
        if (this.messages.isNotEmpty()) {
            // Reached only for a non-empty list; an empty fetch still clears the stored messages
            // but sends no event, so listeners keep their previous list.
            emitEvent { it.onMessagesUpdated(this.getPublicMessages()) }
        }
    }

    /// Add message to messages list
    protected fun addMessage(message: ChatMessage) {
        this.messages.add(message)
        // Each listener first gets the new message, private or public, then the full public list;
        // a private message therefore also triggers onMessagesUpdated with an unchanged public
        // list.
        emitEvent {
            it.onMessageAdded(message)
            it.onMessagesUpdated(this.getPublicMessages())
        }
    }

    /// Format message time
    protected fun formatMessageTime(time: Long?): String {
        // Times arrive in seconds and the platform formatter takes milliseconds, so 5 becomes
        // 5000; a null time throws IllegalStateException instead of being formatted.
        return this.platformUtilsProvider.platformUtils.formatTime(time?.let { it * 1000 } ?: error("Message time is null"))
    }

    /// Format message time, as an extension on the socket's seconds
    protected fun Long.formatMessageTime(): String = formatMessageTime(this)

    /// Send File to peers after checking all the permissions
    /// Upload the file and use the returned URL to send the file message
    open suspend fun sendFileMessage(uri: Uri, peerIds: List<String>): SdkResult<Unit, SdkException> {
        SdkLogger.instance.debug("AcmeChat::sendFileMessage")
        // Unlike text and image sends, a denied file send throws UnsupportedOperationException
        // instead of returning a Failure, so callers must catch it.
        if (peerIds.isEmpty() && !selfParticipant.permissions.chatPermissions.canSendFiles()) {
            SdkLogger.instance.debug("AcmeChat::sendFileMessageToPeers::chat_permission_denied")
            throw UnsupportedOperationException("not allowed to send file message")
        }

        if (!(peerIds.isEmpty()) && !privateFilesEnabled) {
            SdkLogger.instance.debug("AcmeChat::sendFileMessageToPeers::private_chat_permission_denied")
            throw UnsupportedOperationException("not allowed to send file message to selected peers")
        }

        // When getPlatformFile returns null, because the file is missing or unreadable, a plain
        // Exception is thrown and no upload is attempted.
        val file = platformUtilsProvider.platformUtils.getPlatformFile(uri) ?: run {
            SdkLogger.instance.error("AcmeChat::sendFileMessageToPeers::chat_read_file_failed")
            throw Exception("Requested file doesn't exist or is missing read permission")
        }
        return sendFileMessageInternal(file, peerIds)
    }

    private suspend fun sendFileMessageInternal(file: PlatformFile, peerIds: List<String>) : SdkResult<Unit, SdkException> {
        // The upload completes before any message is sent. On success, the URL goes to
        // sendUploadedFile together with the local file's name and size; on error nothing is sent
        // and a Chat_Files_Not_Supported failure is returned.
        return when (val result = chatFileUploader.upload(file)) {
            is ChatFileUploader.UploadResult.Success -> {
                this.sendUploadedFile(result.url, file.name, file.size, peerIds)
            }
            is ChatFileUploader.UploadResult.Error -> {
                SdkLogger.instance.error("AcmeChat::sendFileMessage::failure_upload_file")
                SdkResult.Failure(SdkException(ErrorCode.Chat_Files_Not_Supported))
            }
        }
    }

    /// Send Image to peers after checking all the permissions
    open suspend fun sendImageMessage(uri: Uri, peerIds: List<String>): SdkResult<Unit, SdkException> {
        SdkLogger.instance.debug("AcmeChat::sendImageMessage")
        // Images are gated by the same canSendFiles permission and privateFilesEnabled flag as
        // files, but a denial comes back as a Failure result rather than an exception.
        if (peerIds.isEmpty() && !selfParticipant.permissions.chatPermissions.canSendFiles()) {
            SdkLogger.instance.warn("AcmeChat::sendImageMessageToPeers::permission_denied")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Files_Not_Supported))
        }
        if (!(peerIds.isEmpty()) && !privateFilesEnabled) {
            SdkLogger.instance.warn("AcmeChat::sendImageMessageToPeers::permission_denied")
            return SdkResult.Failure(SdkException(ErrorCode.Chat_Files_Not_Supported))
        }
        val image = platformUtilsProvider.platformUtils.getPlatformFile(uri) ?: run {
            SdkLogger.instance.error("AcmeChat::sendImageMessage::required_argument_image_can_not_be_empty")
            throw Exception("Requested image doesn't exist or is missing read permission")
        }
        return sendImageMessageInternal(image, peerIds)
    }


    private suspend fun sendImageMessageInternal(image: PlatformFile, peerIds: List<String>) : SdkResult<Unit, SdkException> {
        // The MIME type is checked before uploading, so an image whose type is, for example,
        // image/gif throws here without any upload; only the two types in SUPPORTED_IMAGE_TYPES
        // pass.
        if (image.mimeType !in SUPPORTED_IMAGE_TYPES) {
            SdkLogger.instance.error("sendImageMessage::image_type_not_supported")
            throw UnsupportedOperationException("Unsupported image file found -> ${image.mimeType}")
        }

        return when (val result = chatFileUploader.upload(image)) {
            is ChatFileUploader.UploadResult.Success -> {
                // The image message carries only the uploaded URL and recipients, unlike files,
                // which also send the name and size.
                this.sendUploadedImage(result.url, peerIds)
            }
            is ChatFileUploader.UploadResult.Error -> {
                SdkLogger.instance.error("AcmeChat::sendImageMessage::${result.message}")
                SdkResult.Failure(SdkException(ErrorCode.Chat_Files_Not_Supported))
            }
        }
    }

    companion object {
        private val SUPPORTED_IMAGE_TYPES = listOf("image/jpeg", "image/png")
    }

}
