/*
 * Shows one channel's chat and sends to it. onViewCreated reads the channel from the arguments,
 * builds the message and attachment adapters over the shared lists, and starts three coroutine
 * loads (blocked users and messages, members, suggestions), each of which does nothing without a
 * channel uuid. While the fragment is started it is registered on the EventBus and the socket is
 * connected, so messages, deletions and reactions posted by the socket arrive on the main thread
 * and change the adapter's list in place. Sending goes through SocketManager and then clears the
 * box, the pending attachments, the picked mentions and the reply target. At most one MediaPlayer
 * plays an audio row, and it is released on stop.
 */
package app.message

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.AppConfig
import app.community.CommunityUtils
import app.community.ImageUtil
import app.data.model.Asset
import app.data.model.AttachmentItem
import app.data.model.ChannelModel
import app.data.model.Member
import app.data.model.MessageDeletedEvent
import app.data.model.MessageModel
import app.data.model.ReactionItem
import app.data.network.ApiResponse
import app.databinding.ConversationBaseBinding
import app.databinding.ReactionButtonBinding
import app.mvi.ChatRepository
import chat.adapters.AttachmentAdapter
import chat.adapters.MentionAdapter
import com.community.fragments.MessageDeleteBottomSheet
import com.community.messages.MessageAdapter
import com.community.utils.FlowLayout
import com.targetbatch.courses.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SocketManager

/**
 * The chat of one channel: the channel's messages from the server (newest first), the message box that sends through
 * the community socket, messages that other members send arriving live, mentions of the channel's members, reactions
 * and the attachments picked for the next message.
 */
class MessageFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(channel: ChannelModel?): MessageFragment =
            MessageFragment().apply { arguments = Bundle().apply { putParcelable("CHANNEL", channel) } }
    }

    /**
     * Set in onCreateView; any method that touches it before the view exists throws on the
     * lateinit access.
     */
    lateinit var binding: ConversationBaseBinding
    var channel: ChannelModel? = null
    /**
     * Built in onViewCreated around this fragment; sendMessage reads its mentions and clears them
     * after each send.
     */
    var threadFragment: ThreadFragment? = null
    /**
     * Replaced as a whole on each successful loadMembers; a failed load keeps the previous list.
     */
    val members = ArrayList<Member>()
    /**
     * Shared with the attachment adapter, which is why sendMessage notifies that adapter after
     * clearing this list.
     */
    val pendingMessages = ArrayList<AttachmentItem>()
    /** Upload-progress callbacks of the attachment rows, by row. */
    val messageAdapterMap = HashMap<Int, (Int) -> Unit>()
    private val messages = ArrayList<MessageModel>()
    /**
     * Filled in loadMessages before the messages are fetched, and handed to the message adapter at
     * creation.
     */
    private val blockedUsers = app.data.model.EventNames()
    private var messageAdapter: MessageAdapter? = null
    private var attachmentAdapter: AttachmentAdapter? = null
    /** The message that the next message answers (its thread), picked with a reply. */
    var parentMessage: MessageModel? = null
    /**
     * Changed only through setFragmentVisible; onMessageReceived scrolls to the newest row only
     * while this is false.
     */
    private var fragmentVisible = false
    private var player: MediaPlayer? = null
    /**
     * -1 means no row owns the player; releasePlayer resets it to -1.
     */
    private var playingPosition = -1
    private var recordTimer: CountdownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        channel = arguments?.getParcelable("CHANNEL")
        threadFragment = ThreadFragment(this)
        val activity = requireActivity() as AppCompatActivity
        messageAdapter = MessageAdapter(activity, this, messages, blockedUsers)
        // reverseLayout is true, so index 0, the newest message, is drawn at the bottom of the
        // list.
        binding.rvSecond.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        binding.rvSecond.adapter = messageAdapter
        attachmentAdapter = AttachmentAdapter(activity, pendingMessages, this)
        binding.rvFirst.adapter = attachmentAdapter
        binding.edtMessage.addTextChangedListener(MentionTextWatcher(this))
        binding.btnMenu.setOnClickListener { sendMessage() }
        binding.btnBack.setOnClickListener { openAttachmentDialog() }
        // Only an explicit false hides the writing row; a null channel or a null canWrite leaves
        // it visible.
        binding.llActionFive.visibility = if (channel?.canWrite == false) View.GONE else View.VISIBLE
        // The three loads run in separate coroutines, so they may finish in any order.
        loadMessages()
        loadMembers()
        loadSuggestions()
    }

    override fun onStart() {
        super.onStart()
        // The guard matters because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        SocketManager.connect()
    }

    override fun onStop() {
        // Unregistering pairs with onStart. Releasing the player stops audio once the fragment is
        // no longer visible.
        EventBus.getDefault().unregister(this)
        releasePlayer()
        super.onStop()
    }

    fun getChannelId(): String? = channel?.uuid

    fun getMessageAdapter(): MessageAdapter? = messageAdapter

    fun getAttachmentAdapter(): AttachmentAdapter? = attachmentAdapter

    fun getMentionsFragment(): ThreadFragment? = threadFragment

    private fun loadMessages() {
        // Without a channel uuid nothing loads and the progress bar is never shown.
        val channelId = getChannelId() ?: return
        binding.progressLoading.visibility = View.VISIBLE
        // The view lifecycle scope cancels the load when the view is destroyed, so binding is not
        // touched afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            // The members this member has blocked: the adapter hides their messages.
            (ChatRepository.getBlockedUsers() as? ApiResponse.Success)?.body?.results?.let { blockedUsers.addAll(it) }
            // A missing user id is sent as an empty string.
            val result = ChatRepository.getMessages(channelId, AppConfig.userId ?: "", null, "channel")
            // The progress bar hides whether the request succeeded or failed.
            binding.progressLoading.visibility = View.GONE
            if (result is ApiResponse.Success) {
                // The server lists the oldest first; the adapter keeps the newest at index 0.
                messageAdapter?.updateMessages(result.body.results ?: emptyList(), false, true)
            }
            // This reads the adapter's list after the update, so a failed load with no earlier
            // messages also shows the empty state.
            val empty = messageAdapter?.getMessageList().isNullOrEmpty()
            binding.llActionTwo.visibility = if (empty) View.VISIBLE else View.GONE
            // A channel with no messages yet shows its onboarding in the chat's onboarding frame.
            if (empty) channel?.let {
                childFragmentManager.beginTransaction().replace(binding.flContainerTwo.id, ChannelOnboardingFragment.newInstance(it), "channel_onboarding").commit()
            }
        }
    }

    private fun loadMembers() {
        val channelId = getChannelId() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val result = ChatRepository.getMembers(channelId, AppConfig.userId ?: "", null, null)
            if (result is ApiResponse.Success) {
                members.clear()
                members.addAll(result.body.results ?: emptyList())
            }
        }
    }

    /** The channel's message suggestions: the strip shows the first, its card opens them all in a sheet. */
    private fun loadSuggestions() {
        val channelId = getChannelId() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // The endpoint path is built from the channel uuid, for example
            // community/channels/abc/suggestions.
            val result = ChatRepository.getChannelInfo("community/channels/$channelId/suggestions", AppConfig.userId ?: "", null)
            // A failed request or an empty list returns early and leaves the suggestion strip as
            // it was.
            val suggestions = (if (result is ApiResponse.Success) result.body.suggestions else null)?.takeIf { it.isNotEmpty() } ?: return@launch
            binding.txtTwo.text = suggestions[0]
            binding.cardThird.setOnClickListener {
                MessageSuggestionsDialog.newInstance(suggestions).show(childFragmentManager, "message_suggestions")
            }
            binding.hsvScroll.visibility = View.VISIBLE
        }
    }

    /** Sends the typed text (with its mentions) to the channel, as a reply when a message was picked for one. */
    fun sendMessage() {
        val text = binding.edtMessage.text?.toString()?.trim() ?: ""
        // The text is trimmed first, so only spaces with no attachments shows the toast, while
        // attachments alone can be sent with empty text.
        if (text.isEmpty() && pendingMessages.isEmpty()) {
            CommunityUtils.showShortToast(requireActivity(), getString(R.string.type_a_message))
            return
        }
        // Each attachment's title is its path's last segment, for example /storage/a/clip.mp3
        // gives clip.mp3. Only the picked mentions whose @name is still in the text are sent: with
        // Ann and Bo picked, the text hi @Ann sends only Ann.
        SocketManager.sendMessage(
            text, getChannelId(), parentMessage?.uuid, ArrayList(pendingMessages.map { Asset(title = it.getPath()?.substringAfterLast('/'), path = it.getPath()) }),
            threadFragment?.mentions?.filter { text.contains("@" + it.name) }?.let { ArrayList(it) }, null
        )
        // Everything is cleared right after handing off to the socket, without waiting for a
        // reply.
        binding.edtMessage.setText("")
        pendingMessages.clear()
        attachmentAdapter?.notifyDataSetChanged()
        hideAttachmentView()
        updateAttachmentStroke()
        threadFragment?.mentions?.clear()
        parentMessage = null
    }

    /** A message that the socket reports: shown when it belongs to this channel. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(message: MessageModel) {
        val adapter = messageAdapter ?: return
        // Messages for other channels are ignored, and so is a repeat of a uuid already listed; a
        // null uuid never counts as a repeat.
        if (message.channelUuid != getChannelId() || adapter.getMessageList().any { it.uuid != null && it.uuid == message.uuid }) return
        adapter.addMessage(message)
        binding.llActionTwo.visibility = View.GONE
        // Hides the empty state and the onboarding frame that loadMessages may have shown.
        binding.flContainerTwo.visibility = View.GONE
        if (!fragmentVisible) binding.rvSecond.scrollToPosition(0)
    }

    /** A message deleted in this channel (the socket's report): its row goes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageDeleted(event: MessageDeletedEvent) {
        // Reports marked isEnded and reports for other channels are ignored.
        if (event.isEnded || event.channelUuid != getChannelId()) return
        val adapter = messageAdapter ?: return
        // An unknown message uuid gives -1, and nothing is removed.
        adapter.getMessageList().indexOfFirst { it.uuid == event.messageUuid }.takeIf { it >= 0 }
            ?.let { adapter.removeMessage(it, event) }
    }

    /** The members matching the mention being typed; an empty list hides the mention list. */
    fun showMentionResults(found: ArrayList<Member>) {
        // The first child of the frame is reused when it is a RecyclerView; otherwise a list is
        // created once and added to the frame.
        val list = binding.flContainerOne.getChildAt(0) as? RecyclerView
            ?: RecyclerView(requireContext()).also {
                it.layoutManager = LinearLayoutManager(requireContext())
                binding.flContainerOne.addView(it)
            }
        // Each call sets a fresh MentionAdapter over the new results instead of updating the old
        // one.
        list.adapter = MentionAdapter(requireActivity() as AppCompatActivity, this, found)
        binding.flContainerOne.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
    }

    fun isReplyMode(): Boolean = parentMessage != null

    fun isReplyModeActive(): Boolean = isReplyMode()

    fun showReplyFor(message: MessageModel, source: String) {
        parentMessage = message
        binding.edtMessage.requestFocus()
    }

    fun openThread(message: MessageModel, source: String, focusInput: Boolean = false) {
        showReplyFor(message, source)
    }

    fun isFragmentVisible(): Boolean = fragmentVisible

    fun setFragmentVisible(visible: Boolean) {
        fragmentVisible = visible
    }

    fun showMessageOptions(message: MessageModel) {
        // Without a channel no options sheet opens.
        val channel = channel ?: return
        MessageDeleteBottomSheet.newInstance(message, channel).show(childFragmentManager, "message_options")
    }

    fun onMessageOptionsClosed(activity: Activity, message: MessageModel) {
        // Redraws the message's row; a message no longer in the list is skipped.
        messageAdapter?.getMessageList()?.indexOf(message)?.takeIf { it >= 0 }?.let { messageAdapter?.notifyItemChanged(it) }
    }

    fun addReaction(message: MessageModel, reaction: ReactionItem) {
        SocketManager.sendReaction(reaction.getCode(), getChannelId(), message.uuid, reaction.getLabel())
    }

    fun removeReaction(message: MessageModel, reaction: ReactionItem) {
        // Removal names only the reaction uuid and channel; the message is not sent.
        SocketManager.deleteReaction(reaction.reactionUuid, getChannelId())
    }

    /** One button a reaction (its emoji and count); a tap adds this member's reaction, or takes it back. */
    fun showReactions(message: MessageModel, flowLayout: FlowLayout) {
        flowLayout.removeAllViews()
        // One chip per key; its count is the group's size, so three reactions under one key show
        // 3.
        CommunityUtils.groupByKey(message.reactions).forEach { (key, group) ->
            val chip = DataBindingUtil.inflate<ReactionButtonBinding>(layoutInflater, R.layout.item_reactions_flow, flowLayout, false)
            chip.reactionLabel.text = CommunityUtils.unicodeToEmoji(group[0].getLabel())
            chip.reactionCount.text = group.size.toString()
            // This finds the current user's reaction in the group, and it marks the chip as
            // selected.
            val mine = group.firstOrNull { it.member?.userId == AppConfig.userId }
            chip.reactionButton.isSelected = mine != null
            chip.reactionButton.setOnClickListener {
                // The row is looked up at tap time, since rows may have shifted after the chips
                // were built; a missing message does nothing.
                val position = messageAdapter?.getMessageList()?.indexOf(message) ?: -1
                // An existing own reaction goes back with isSent false to take it back; otherwise
                // a new one with isSent true is added.
                if (position >= 0) messageAdapter?.updateReaction(position, mine?.copy(isSent = false)
                    ?: ReactionItem(emoji = key, code = group[0].getCode(), label = group[0].getLabel(), isSent = true))
            }
            flowLayout.addView(chip.root)
        }
        flowLayout.visibility = View.VISIBLE
    }

    /** A reaction that the socket reports sent or deleted: its message's reactions follow. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReaction(reaction: ReactionItem) {
        val list = messageAdapter?.getMessageList() ?: return
        // A message matches either by the reaction's message uuid or by already holding that
        // reaction uuid.
        val index = list.indexOfFirst { m -> m.uuid == reaction.messageUuid || m.reactions?.any { it.reactionUuid == reaction.reactionUuid } == true }
        if (index < 0) return
        // A message with no reactions list gets an empty one attached before the change.
        val reactions = list[index].reactions ?: ArrayList<ReactionItem>().also { list[index].reactions = it }
        reactions.removeAll { it.reactionUuid == reaction.reactionUuid }
        // Removing before adding keeps one copy per reaction uuid: a repeated sent report leaves
        // one entry, and a report with isSent false only removes.
        if (reaction.isSent) reactions.add(reaction)
        messageAdapter?.notifyItemChanged(index)
    }

    fun loadLinkPreview() {
        // Redraws every row so that previews fetched since are shown.
        messageAdapter?.notifyDataSetChanged()
    }

    fun openAttachmentDialog() {
        ChooseAttachmentDialogFragment().show(childFragmentManager, "choose_attachment")
    }

    fun hideAttachmentView() {
        // The attachment row stays visible while any attachment is pending.
        if (pendingMessages.isEmpty()) binding.rvFirst.visibility = View.GONE
    }

    fun addAttachment(path: String?) {
        path ?: return
        attachmentAdapter?.addItem(AttachmentItem(path = path))
        binding.rvFirst.visibility = View.VISIBLE
        updateAttachmentStroke()
    }

    /** The message box is outlined while it holds text or attachments. */
    fun updateAttachmentStroke() {
        val filled = !binding.edtMessage.text.isNullOrEmpty() || pendingMessages.isNotEmpty()
        // The stroke width is 2 when the box holds text or attachments and 0 when it holds
        // neither.
        binding.cardFirst.strokeWidth = if (filled) 2 else 0
    }

    /** A file picked in the attachment sheet's picker, or the camera's photo, joins the next message's attachments. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or photo adds nothing.
        if (resultCode != Activity.RESULT_OK) return
        // The camera's result is read from ImageUtil.cameraUri, not the intent; any other request
        // code reads the intent's data uri.
        val uri = if (requestCode == ImageUtil.cameraRequestCode) ImageUtil.cameraUri else data?.data
        // A uri that yields no file path reaches addAttachment as null and is dropped there.
        uri?.let { addAttachment(ImageUtil.getFilePathFromUri(requireContext(), it)) }
    }

    fun requestStoragePermission(granted: Boolean) {
        // A denial hides the attachment row, but only when nothing is pending.
        if (!granted) hideAttachmentView()
    }

    fun openAudioPicker() = openPicker("audio/*")

    fun openDocumentPicker() = openPicker("application/*")

    private fun openPicker(type: String) {
        @Suppress("DEPRECATION")
        startActivityForResult(
            android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType(type), 401
        )
    }

    /** Plays the audio at [source] in the row [position], or pauses it when that row is playing. */
    fun handleAudioPlayPause(position: Int, button: ImageButton, durationText: TextView, seekBar: SeekBar, source: String) {
        // A tap on the row that is playing only pauses it, keeping the player.
        if (playingPosition == position && player?.isPlaying == true) {
            player?.pause()
            button.isSelected = false
            return
        }
        // Any other tap frees the old player first, so a paused row tapped again restarts from the
        // beginning.
        releasePlayer()
        playingPosition = position
        player = MediaPlayer().apply {
            setDataSource(source)
            setOnPreparedListener {
                // The seek bar's max is in milliseconds and the label is in seconds, so 95000 ms
                // gives max 95000 and formatDuration(95).
                seekBar.max = it.duration
                durationText.text = CommunityUtils.formatDuration(it.duration / 1000)
                it.start()
                button.isSelected = true
            }
            // On completion the button resets and the seek bar returns to 0; the player is kept
            // until the next release.
            setOnCompletionListener { button.isSelected = false; seekBar.progress = 0 }
            prepareAsync()
        }
    }

    fun releasePlayer() {
        player?.release()
        player = null
        playingPosition = -1
    }

    fun onPlaybackTimerTick() {
        // The label changes only while playing, showing whole seconds of the current position.
        player?.let { if (it.isPlaying) binding.txtOne.text = CommunityUtils.formatDuration(it.currentPosition / 1000) }
    }

    /** The recording ran its full length: the recording bar closes. */
    fun onInactivityTimeout() {
        // This cancels the timer if one is set, then hides the recording bar.
        recordTimer?.cancel()
        binding.rlOne.visibility = View.GONE
    }
}
