/*
 * Builds the chat panel in code and keeps its message list in step with the meeting's chat. When
 * the view is created, onViewCreated makes the adapter, registers the chat listener and shows the
 * messages already held in meeting.localAnalytics. Each chat event funnels into showMessages,
 * which toggles the empty text and scrolls to the newest message. onDestroyView unregisters the
 * listener. The close button only calls whatever callback setOnCloseListener last stored.
 */
package dyte.io.uikit.screens.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatMessage
import app.chat.ui.ChatAdapter
import app.chat.ui.FileDownloader
import app.resources.DesignTokenHolder
import app.resources.UiKitManager
import dyte.core.DyteMobileClient
import listeners.ChatListener

/**
 * The meeting's chat: the messages so far (kept up to date), the empty text while there are none,
 * and a field to send a text message to everyone. Images open full screen, files download.
 */
class ChatFragment : Fragment() {
    private lateinit var messagesView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var input: EditText
    private lateinit var adapter: ChatAdapter
    private var onClose: (() -> Unit)? = null

    /**
     * Read from UiKitManager on first use, so the kit's meeting must be set before the view is
     * created.
     */
    private val meeting: DyteMobileClient by lazy { UiKitManager.meeting }

    private val chatListener = object : ChatListener {
        override fun onChatMessages(messages: List<ChatMessage>) {
            showMessages(messages)
        }

        // The single new message is not appended. The whole list is re-read from localAnalytics,
        // so the view always mirrors the meeting's own list.
        override fun onChatMessage(message: ChatMessage) {
            showMessages(meeting.localAnalytics.messages)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val tokens = DesignTokenHolder.designTokens
        // 12 dp turned into pixels. At a density of 2.0 this gives 24 px of padding.
        val pad = (12 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(tokens.colors.background.base)
        }
        // The title gets width 0 with weight 1, so it takes all the width the close icon leaves.
        val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad, pad, pad) }
        header.addView(TextView(context).apply {
            text = "Chat"
            textSize = 18f
            setTextColor(tokens.colors.text.primary.color)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            contentDescription = "Close"
            setOnClickListener { onClose?.invoke() }
        })
        root.addView(header)
        emptyView = TextView(context).apply {
            text = "No messages yet"
            setTextColor(tokens.colors.text.body.secondary)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(emptyView)
        messagesView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // Height 0 with weight 1 makes the list fill whatever height the header, empty text and
        // input row leave.
        root.addView(messagesView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val inputRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad, pad, pad) }
        input = EditText(context).apply {
            hint = "Message"
            setTextColor(tokens.colors.text.primary.color)
            setHintTextColor(tokens.colors.text.primary.hint)
        }
        inputRow.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        inputRow.addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_send)
            contentDescription = "Send"
            setOnClickListener { send() }
        })
        root.addView(inputRow)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here, not in onCreateView. Any showMessages call before this
        // point would touch the lateinit adapter before it is set.
        adapter = ChatAdapter(
            onImageClick = { url ->
                startActivity(DyteImageViewerActivity.createIntent(requireContext(), url))
            },
            onDownloadFileClick = { name, url -> FileDownloader().enqueueDownload(requireContext(), name, url) }
        )
        messagesView.adapter = adapter
        // Registered only after the adapter is attached, so the first event already has a list to
        // update.
        meeting.addChatEventsListener(chatListener)
        showMessages(meeting.localAnalytics.messages)
    }

    override fun onDestroyView() {
        // Unregistered here so chat events stop reaching views that no longer exist; a new view
        // registers again in onViewCreated.
        meeting.removeChatEventsListener(chatListener)
        super.onDestroyView()
    }

    /** Runs when the chat's close button is pressed. */
    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    private fun send() {
        val text = input.text.toString().trim()
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        if (text.isEmpty()) return
        meeting.localAnalytics.sendTextMessage(text)
        input.text = null
    }

    private fun showMessages(messages: List<ChatMessage>) {
        emptyView.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        // The adapter is handed a fresh copy rather than the caller's list. The scroll runs in the
        // completion callback, after the list is applied. With 5 messages it scrolls to position
        // 4; with none it does not scroll.
        adapter.submitList(ArrayList(messages)) {
            if (messages.isNotEmpty()) messagesView.scrollToPosition(messages.size - 1)
        }
    }
}
