/*
 * Reads and sends chat messages for a chat controller, using a scope supplied by the caller. Reads
 * of public and private messages block the calling thread on that scope's context until the
 * controller answers. Sends are launched on the scope and return at once. The all-peers shortcuts
 * pass an empty peer list. Listener registration goes to the controller, not to this class's own
 * event source.
 */
package app.chat

import android.net.Uri
import chat.BaseChatController
import app.events.EventEmitter as EventSource
import listeners.ChatListener
import app.evbenor.models.Participant
import app.storage.MessageStore
import plugin.PluginChatSender
import chat.ChatMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Also serves as the PluginChatSender and ChatMessages view, so plugins send and read through the
 * same controller.
 */
class ChatManager(
    val chatController: BaseChatController,
    val messageStore: MessageStore?,
    private val serialScope: CoroutineScope
) : EventSource<ChatListener>(), PluginChatSender, ChatMessages {
    private val controller = chatController

    // Blocks the caller until the scope has read the messages.
    fun getMessages(): List<ChatMessage> {
        return runBlocking(serialScope.coroutineContext) { chatController.getPublicMessages() }
    }

    fun getPrivateChatMessages(): List<ChatMessage> {
        // Same blocking read as getMessages, for private messages.
        return runBlocking(serialScope.coroutineContext) { chatController.getPrivateMessages() }
    }

    fun getParticipantMessages(participant: Participant): List<ChatMessage> {
        // Runs on the caller's thread, not on serialScope, so it does not wait for queued sends.
        return chatController.getMessagesForParticipant(participant)
    }

    fun sendFile(fileUri: Uri) {
        // An empty peer list addresses everyone, as sendMessage does for plugins.
        sendFileMessage(fileUri, emptyList())
    }

    fun sendFileMessage(fileUri: Uri, peerIds: List<String>) {
        // Returns before the file is sent, so the Uri must still be readable when the launched
        // call runs.
        serialScope.launch {
            chatController.sendFileMessage(fileUri, peerIds)
        }
    }

    fun sendImage(imageUri: Uri) {
        sendImageMessage(imageUri, emptyList())
    }

    fun sendImageMessage(imageUri: Uri, peerIds: List<String>) {
        serialScope.launch {
            chatController.sendImageMessage(imageUri, peerIds)
        }
    }

    @Throws(Exception::class)
    fun sendText(message: String) {
        sendTextMessage(message, emptyList())
    }

    @Throws(Exception::class)
    fun sendTextMessage(message: String, peerIds: List<String>) {
        serialScope.launch {
            chatController.sendTextMessageToPeers(message, peerIds)
        }
    }

    /** A plugin's text message goes to everyone, as the chat's own text does. */
    override suspend fun sendMessage(message: String) {
        // Runs in the caller's coroutine rather than on serialScope.
        chatController.sendTextMessageToPeers(message, emptyList())
    }

    /**
     * Blocks just as getMessages does, even when a plugin calls it.
     */
    override fun messages(): List<ChatMessage> = getMessages()

    // The chat's events come from its controller, so listeners are handed on to it.
    override fun addMainThreadListener(listener: ChatListener) = chatController.addMainThreadListener(listener)

    override fun removeMainThreadListener(listener: ChatListener) = chatController.removeMainThreadListener(listener)
}
