/*
 * Shows chat messages in a RecyclerView, with one of three layouts per item. getItemViewType maps
 * each message's runtime class to a view-type code. onCreateViewHolder turns that code into the
 * matching holder and its click callback, and onBindViewHolder hands the item to the holder's
 * bindMessage. Storing and diffing the list is left to ListAdapter with ChatDiffCallback.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.chat.ChatMessage
import app.chat.FileChatMessage
import app.chat.ImageChatMessage
import app.resources.LayoutResources

class ChatAdapter(
    private val onImageClick: (imageUrl: String) -> Unit,
    private val onDownloadFileClick: (String, String) -> Unit
) : ListAdapter<ChatMessage, MessageViewHolder<out ChatMessage>>(ChatDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder<out ChatMessage> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_IMAGE -> {
                ImageMessageViewHolder(
                    inflater.inflate(LayoutResources.list_item_chat_image_message, parent, false),
                    onImageClick
                )
            }

            VIEW_TYPE_FILE -> {
                FileMessageViewHolder(
                    inflater.inflate(LayoutResources.list_item_chat_file_message, parent, false),
                    onDownloadFileClick
                )
            }

            else -> {
                // Covers VIEW_TYPE_TEXT and any other code, so any message that is neither image
                // nor file gets the text layout.
                ChatMessageViewHolder(
                    inflater.inflate(LayoutResources.list_item_chat_text_message, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder<out ChatMessage>, position: Int) {
        val item = getItem(position)
        // bindMessage casts the item to the holder's type; this matches because this position's
        // view type came from the same class test that picked the holder.
        holder.bindMessage(item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ImageChatMessage -> VIEW_TYPE_IMAGE
            is FileChatMessage -> VIEW_TYPE_FILE
            else -> VIEW_TYPE_TEXT
        }
    }

    companion object {
        /**
         * The codes only need to be distinct: 1, 2 and 3 written in binary.
         */
        private const val VIEW_TYPE_TEXT = 0b0001
        private const val VIEW_TYPE_IMAGE = 0b0010
        private const val VIEW_TYPE_FILE = 0b0011
    }
}
