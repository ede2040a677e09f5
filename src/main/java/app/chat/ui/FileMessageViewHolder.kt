/*
 * Shows one file chat message: the sender, the time, the file name, a details line of upper-cased
 * extension and formatted size, and a download button. Colors come from the shared design tokens
 * and are applied once when the holder is created. Rebinding to another message changes only the
 * texts and the click listener. The button passes the message's name and link to the callback
 * supplied by the adapter.
 */
package app.chat.ui

import android.content.res.ColorStateList
import android.util.StateSet
import android.view.View
import android.widget.TextView
import dyte.io.uikit.view.DyteImageButton
import app.chat.FileChatMessage
import app.resources.ViewIds
import app.resources.DesignTokenHolder
import app.resources.DesignTokenHolder.designTokens
import app.community.CommunityUtils.formatFileSize
import java.util.Locale
import ui.theme.BorderStyle
import ui.theme.ColorScheme

class FileMessageViewHolder(
    itemView: View,
    private val onDownloadFileClick: (String, String) -> Unit
) : MessageViewHolder<FileChatMessage>(itemView) {

    private val senderNameView: TextView = itemView.findViewById(ViewIds.dytelabelatom_chat_file_message_sender_name)
    private val timeView: TextView = itemView.findViewById(ViewIds.dytelabelatom_chat_file_message_time)
    private val fileNameView: TextView = itemView.findViewById(ViewIds.dytelabelatom_chat_file_message_file_name)
    private val fileDetailsView: TextView = itemView.findViewById(ViewIds.dytelabelatom_chat_file_message_file_details)
    private val downloadButton: DyteImageButton = itemView.findViewById(ViewIds.dyteimagebutton_chat_file_message_download)
    private val detailsContainer: View = itemView.findViewById(ViewIds.constraintlayout_chat_file_message_file_details)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * below the view fields; placed above them, it would read unset views.
     */
    init {
        applyTokens(designTokens)
    }

    private fun applyTokens(designTokens: BorderStyle) {
        senderNameView.setTextColor(designTokens.colors.text.onBackground.tone5)
        timeView.setTextColor(designTokens.colors.text.onBackground.tone1)
        fileNameView.setTextColor(designTokens.colors.text.onBackground.tone2)
        fileDetailsView.setTextColor(designTokens.colors.text.onBackground.tone4)

        detailsContainer.backgroundTintList = ColorStateList.valueOf(designTokens.colors.background.tone5)

        downloadButton.apply {
            applyDesignTokens(designTokens)
            // Reads the global token holder rather than the parameter; from init, both are the
            // same object.
            backgroundTintList = buttonTint(DesignTokenHolder.designTokens.colors)
            imageTintList = ColorStateList.valueOf(designTokens.colors.text.onBackground.tone2)
        }
    }

    override fun bind(message: FileChatMessage) {
        senderNameView.text = message.displayName
        timeView.text = message.time
        fileNameView.text = message.name
        val extension = message.extension().uppercase(Locale.ROOT)
        val fileSizeString = formatFileSize(message.fileSize)
        // For example, name "Report.pdf" gives "PDF | " followed by the formatted size; a name
        // with no dot gives an empty extension, so the line starts with " | ".
        fileDetailsView.text = "$extension | $fileSizeString"

        // Set again on every bind so that a recycled holder reports the message it now shows.
        downloadButton.setOnClickListener {
            onDownloadFileClick(message.name, message.link)
        }
    }

    companion object {

        private fun buttonTint(colors: ColorScheme): ColorStateList {
            // ColorStateList takes the first state set that matches, so the pressed state must
            // come before the wildcard, which matches every state.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                StateSet.WILD_CARD, // default
            )

            val colors = intArrayOf(
                colors.background.tone5,
                colors.background.tone3
            )

            return ColorStateList(states, colors)
        }

        private fun FileChatMessage.extension(): String {
            // For example, "a.tar.gz" gives "gz" and "file.pdf?dl=1" gives "pdf"; a name without a
            // dot gives "".
            return name.substringAfterLast('.', "").substringBefore('?')
        }
    }
}
