/*
 * Binds one text chat message to a row's sender, body and time views, and colours those views from
 * the shared design tokens when the holder is created.
 */
package app.chat.ui

import android.view.View
import android.widget.TextView
import app.chat.TextChatMessage as ChatMessage3
import app.chat.MessageType
import app.resources.DesignTokenHolder
import app.resources.ViewIds
import ui.theme.BorderStyle

class ChatMessageViewHolder(itemView: View) :
    MessageViewHolder<ChatMessage3>(itemView) {

  private val senderNameView: TextView = itemView.findViewById(ViewIds.chat_message_text_view_sender_name)
  private val messageTextView: TextView = itemView.findViewById(ViewIds.chat_message_text_view)
  private val timeView: TextView = itemView.findViewById(ViewIds.chat_message_text_view_time)

  init {
    // Colours are applied once per holder rather than in bind, so a token change after creation
    // reaches only holders whose applyDesignTokens is called again.
    applyDesignTokens(DesignTokenHolder.designTokens)
  }

  fun applyDesignTokens(designTokens: BorderStyle) {
    senderNameView.setTextColor(designTokens.colors.text.onBackground.tone5)
    timeView.setTextColor(designTokens.colors.text.onBackground.tone1)
    messageTextView.setTextColor(designTokens.colors.text.onBackground.tone2)
  }

  override fun bind(message: ChatMessage3) {
    senderNameView.text = message.displayName
    // Any type other than TEXT shows a fixed placeholder string instead of the text.
    messageTextView.text = if (message.type == MessageType.TEXT) {
      message.message
    } else {
      "Message type not supported yet"
    }
    timeView.text = message.time
  }

}
