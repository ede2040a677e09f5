/*
 * Converts one SocketChatMessage into a text, image or file ChatMessage chosen by its numeric
 * type, turning the timestamp from seconds into a formatted time string through the platform
 * formatter. Every result is marked unread with no pluginId, and each carries the socket message's
 * sender, recipients and thumbnail unchanged.
 */
package chat

import chat.ChatMessage
import chat.TextChatMessage
import app.chat.FileChatMessage
import app.chat.ImageChatMessage
import app.platform.PlatformUtils
import socket.SocketChatMessage
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class SocketMessageMapper(private val timeFormatter: PlatformUtils) {

    /**
     * Multiplies seconds by 1000 for the millisecond formatter, so 5 becomes 5000; any formatter
     * exception is swallowed into null, which each branch below turns into IllegalStateException.
     */
    private fun formatTime(time: Long): String? {
        return try {
            timeFormatter.formatTime(time * 1000)
        } catch (e: Exception) {
            null
        }
    }

    fun toChatMessage(socketChatMessage: SocketChatMessage): ChatMessage {
        // Type 0 maps to text, 1 to image and 2 to file; any other value, such as 3, throws
        // UnsupportedOperationException.
        return when (socketChatMessage.type) {
            0 -> { /// Text Message
                TextChatMessage(
                    displayName = socketChatMessage.displayName,
                    read = false,
                    pluginId = null,
                    message = socketChatMessage.content,
                    peerIds = socketChatMessage.peerIds,
                    time = formatTime(socketChatMessage.timestamp) ?: error("Message time is null"),
                    userId = socketChatMessage.userId,
                    thumbnail = socketChatMessage.thumbnail
                )
            }
            1 -> { /// Image Message
                // The image branch keeps content as the message string as is, while the file
                // branch below parses content as JSON.
                ImageChatMessage(
                    displayName = socketChatMessage.displayName,
                    read = false,
                    pluginId = null,
                    message = socketChatMessage.content,
                    peerIds = socketChatMessage.peerIds,
                    time = formatTime(socketChatMessage.timestamp) ?: error("Message time is null"),
                    userId = socketChatMessage.userId,
                    thumbnail = socketChatMessage.thumbnail
                )
            }
            2 -> { /// File Message
                // The content must be a JSON object. getValue throws NoSuchElementException when
                // name, size or link is missing, and long throws when size is not a whole number,
                // so a malformed payload fails the whole mapping.
                val json = Json.Default.parseToJsonElement(socketChatMessage.content).jsonObject
                val fileName = json.getValue("name").jsonPrimitive.content
                val fileSize = json.getValue("size").jsonPrimitive.long
                val fileLink = json.getValue("link").jsonPrimitive.content
                FileChatMessage(
                    displayName = socketChatMessage.displayName,
                    read = false,
                    pluginId = null,
                    fileLink = fileLink,
                    fileName = fileName,
                    byteSize = fileSize,
                    peerIds = socketChatMessage.peerIds,
                    time = formatTime(socketChatMessage.timestamp) ?: error("Message time is null"),
                    thumbnail = socketChatMessage.thumbnail,
                    userId = socketChatMessage.userId
                )
            }
            else -> {
                throw UnsupportedOperationException("Message type ${socketChatMessage.type} not supported")
            }
        }
    }
}
