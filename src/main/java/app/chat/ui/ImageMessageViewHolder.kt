/*
 * Shows one image chat message: the sender name, the send time, and the image at the message link,
 * loaded into the ImageView through Coil's shared image loader. Text colors are set from the
 * design tokens once, at construction. Each bind enqueues a new load for the same view and
 * replaces the click listener, so a tap reports the link of the message currently shown.
 */
package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.ImageChatMessage
import app.resources.ViewIds
import app.resources.DesignTokenHolder.designTokens
import coil.Coil
import coil.request.ImageRequest
import ui.theme.BorderStyle

internal class ImageMessageViewHolder(
    itemView: View,
    private val onImageClick: (String) -> Unit
) : MessageViewHolder<ImageChatMessage>(itemView) {

    private val senderNameView: TextView = itemView.findViewById(ViewIds.chat_image_message_text_view_sender_name)
    private val imageView: ImageView = itemView.findViewById(ViewIds.chat_image_message_image_view)
    private val timeView: TextView = itemView.findViewById(ViewIds.chat_image_message_text_view_time)

    init {
        applyTokens(designTokens)
    }

    fun applyTokens(designTokens: BorderStyle) {
        senderNameView.setTextColor(designTokens.colors.text.onBackground.tone5)
        timeView.setTextColor(designTokens.colors.text.onBackground.tone1)
    }

    override fun bind(message: ImageChatMessage) {
        senderNameView.text = message.displayName
        val imageUrl = message.link
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(imageUrl)
                .target(imageView)
                .build()
        )
        timeView.text = message.time
        imageView.setOnClickListener {
            onImageClick(message.link)
        }
    }
}
