/*
 * Tells DiffUtil how to compare chat messages. Two items count as the same when they share a class
 * (text, image or file). Their contents match when the text is equal, or for image and file
 * messages, when the link is equal. Items of different classes always return false from both
 * checks.
 */
package app.chat.ui

import androidx.recyclerview.widget.DiffUtil
import app.chat.ChatMessage
import app.chat.TextChatMessage
import app.chat.FileChatMessage
import app.chat.ImageChatMessage

class ChatDiffCallback<T : ChatMessage> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        if (oldItem is TextChatMessage && newItem is TextChatMessage) return true
        if (oldItem is ImageChatMessage && newItem is ImageChatMessage) return true
        if (oldItem is FileChatMessage && newItem is FileChatMessage) return true

        return false
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return if (oldItem is TextChatMessage && newItem is TextChatMessage) {
            oldItem.message == newItem.message
        } else if (oldItem is ImageChatMessage && newItem is ImageChatMessage) {
            oldItem.link == newItem.link
        } else if (oldItem is FileChatMessage && newItem is FileChatMessage) {
            oldItem.link == newItem.link
        } else false
    }
}
