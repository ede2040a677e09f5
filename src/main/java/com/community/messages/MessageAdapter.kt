/*
 * Shows message rows in a RecyclerView for channel, search and mention lists, along with loader
 * placeholders, date headers, welcome cards and notification prompts. Bulk updates go through
 * updateMessages and the first addMessage, which run prepareMessage and submit a fresh list to the
 * AsyncListDiffer while messageList points at that same list; single-row changes edit messageList
 * in place and notify by position. MessageViewHolder.bindMessage picks the layout for each item,
 * and message text passes from bindMessageText to bindMentionText to buildMentionSpans, which
 * attaches one MentionSpan per mention. Taps reach handleMessageClick and long presses reach
 * showMessageOptions. A MentionSpan tap sets isClickPreventedBySpan briefly so the same tap does
 * not also open the message.
 */
package com.community.messages

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.data.model.Asset
import app.data.model.BlockedUser
import app.data.model.EventNames
import app.data.model.LinkPreviewEvent
import app.data.model.Member
import app.data.model.MessageDeletedEvent
import app.data.model.MessageMetadata
import app.data.model.MessageModel
import app.data.model.PermissionsHolder
import app.data.model.ReactionItem
import app.databinding.ItemLoaderBinding
import app.databinding.ItemMessageBinding
import app.message.MemberOptionsSheet
import app.message.MessageFragment
import app.util2.UnreadStatusManager
import chat.adapters.MessageFilesAdapter
import chat.adapters.ProgressViewHolder
import chat.adapters.UserListAdapter
import com.community.activities.MessageActivity
import com.community.activities.MessageListener
import app.community.AppConfig
import app.community.CommunityUtils
import app.community.EventLogger
import app.community.FileHandler
import app.community.ImageUtil
import com.community.common.MessageType
import com.community.fragments.MessageActionsFragment
import com.community.fragments.MessageOptionsSheet
import com.github.florent37.runtimepermission.kotlin.askPermission
import io.noties.markwon.Markwon
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * mentionedUsers is read and edited as the set of users whose messages are shown hidden:
 * prepareMessage checks it, and setMentionSelected adds to it or removes from it. highlightText is
 * compared with message ids at bind time. messageType switches click handling, logging and layout
 * for SEARCH and MENTIONS lists.
 */
class MessageAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    messageList: ArrayList<MessageModel>,
    private var mentionedUsers: EventNames? = null,
    private var highlightText: String? = null,
    private val messageType: MessageType? = null,
    private val listener: MessageListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for binding, view types and clicks. updateMessages and the first addMessage
     * replace it with the very list handed to the differ; every other mutator edits it in place
     * and sends a positional notify.
     */
    private var messageList: ArrayList<MessageModel> = messageList
    /**
     * View type codes are 0 for message rows and 1 for the loader row; onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private var messageViewType = 0
    private val footerViewType = 1
    /**
     * Set by either addLoadingFooter call and cleared by removeLoadingFooter. getItemViewType
     * needs it together with the item's isLoading to pick the loader layout.
     */
    private var isLoadingFooterShown = false
    /**
     * Raised for 100 ms by MentionSpan.onClick, so handleMessageClick ignores the bubble or text
     * click that follows a mention tap.
     */
    private  var isClickPreventedBySpan:Boolean=false
    private val TAG: String = "MessageAdapter"


    /**
     * Items match by id. Contents match by MessageModel equality, which decides whether the differ
     * rebinds a matched row.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<MessageModel>() {
        override fun areItemsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return oldItem.id.equals(newItem.id)
        }

        override fun areContentsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Supplies getItemCount. submitList receives the same ArrayList object that messageList is set
     * to, so later in-place edits change the submitted list.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Inserts a loading placeholder at index 0 and notifies that insertion directly, without the
     * differ.
     */
    fun addLoadingFooterBottom() {
        Log.d(TAG, "addLoadingFooterBottom: ")
        isLoadingFooterShown = true
        messageList.add(0, MessageModel(isLoading = true))
        notifyItemInserted(0)
    }

    /**
     * Appends the placeholder at the end. The notified position is the new last index: 20 items
     * become 21, and position 20 is reported as inserted.
     */
    fun addLoadingFooterTop() {
        Log.d(TAG, "addLoadingFooterTop: ")
        isLoadingFooterShown = true
        messageList.add(messageList.size, MessageModel(isLoading = true))
        notifyItemInserted(messageList.size - 1)
    }

    /**
     * Removes only the first loading item found, searching from index 0. The flag is cleared even
     * when none is found or when a second placeholder remains.
     */
    fun removeLoadingFooter() {
        isLoadingFooterShown = false
        if (messageList.size > 0) {
            var position = messageList.indexOfFirst {
                it.isLoading
            }
            position = if (position >= 0) position else -1
            if (position>= 0) {
                messageList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * New messages go to index 0. An empty list is replaced through the differ with a fresh
     * one-item list; otherwise the item is inserted in place and notified at 0. Exceptions from
     * submitList are printed and not rethrown.
     */
    fun addMessage(message: MessageModel) {
        Log.d(TAG, "add: ")
        if (messageList.isEmpty()){
            val newList=ArrayList<MessageModel>()
            newList.add(prepareMessage(message))
            messageList = newList
            try {
                differ.submitList(newList)
            } catch (ex:Exception){
                ex.printStackTrace()
            }
        }
        else {
            messageList.add(0, prepareMessage(message))
            notifyItemInserted(0)
        }

    }

    // Flags messages from blocked senders and decides whether all reaction groups fit.
    fun prepareMessage(message: MessageModel): MessageModel {
        // Blocking is only ever switched on here: a sender missing from the list leaves an earlier
        // isBlocked value unchanged. The loop stops at the first entry whose id equals the
        // sender's userId.
        val names = mentionedUsers
        if (names?.isNotEmpty() == true) {
            for (name in names) {
                if (name.getUserId().equals(message.sender?.userId)) {
                    message.isBlocked = true
                    break
                }
            }
        }
        // Reactions are grouped by key, and all groups may be shown when there are at most 10;
        // with 11 groups, canShowAllReactions is false. The !! makes a non-null grouping a
        // precondition.
        val image = CommunityUtils.groupByKey(message.reactions)
        message.canShowAllReactions = image?.size!! <= 10
        return message
    }

    /**
     * Builds a new list and submits it, so the differ works out the row changes. isNew true drops
     * the current items, and a null isAddToEnd counts as true. When prepending, each item goes to
     * index 0, so the batch is reversed: [a, b, c] in front of [x] gives [c, b, a, x]. Every
     * incoming item passes through prepareMessage.
     */
    fun updateMessages(newGraphyList: List<MessageModel>,isAddToEnd:Boolean?=true, isNew:Boolean?=false){
        val updatedList = ArrayList<MessageModel>()
        if (isNew!=true){
            updatedList.addAll(messageList)
        }
        for (graph in newGraphyList ){
            val addToEnd = isAddToEnd ?: true
            val prepared = prepareMessage(graph)
            if (addToEnd) {
                updatedList.add(prepared)
            }
            else {
                updatedList.add(0, prepared)
            }
        }
        messageList = updatedList
        try {
            differ.submitList(updatedList)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Renders the text as markdown first. When bindMentionText finds mentions, it overwrites the
     * TextView's text with spans built from the normalized source text, replacing the markdown
     * rendering. Nothing happens when the normalized text is null.
     */
    fun bindMessageText(activity: AppCompatActivity, message: MessageModel?, content: AppCompatTextView, parent:RelativeLayout? = null) {
        val safeGraphItem = CommunityUtils.normalizeText(message?.text)
        val markwon = Markwon.create(activity)
        if (safeGraphItem != null){
            markwon.setMarkdown(content, safeGraphItem)
            // A space before each newline lets a mention at the end of a line become its own word
            // when split on spaces: "@Ann\nhi" becomes "@Ann" and "\nhi".
            val modifiedContent = safeGraphItem.replace("\n", " \n")
            if (message != null) {
                bindMentionText(activity,message,modifiedContent, content)
            }
        }
    }

    // Rewrites mention tokens into "< @name >" markers that buildMentionSpans turns into clickable spans.
    private fun bindMentionText(activity: AppCompatActivity, data: MessageModel, str: String, textView: AppCompatTextView) {
        val mentionsFrag = messageFragment?.getMentionsFragment()
        // Runs when the message carries a mentions map or the fragment reports the whole text as a
        // mention; otherwise the markdown rendering stays.
        if (!data.mentions.isNullOrEmpty() || mentionsFrag?.isMention(data.text) == true) {
            val words = str.split(" ").toMutableList()
            if (words.isNotEmpty()) {
                for (i in words.indices) {
                    val key = words[i].trim()
                    // A word that isMention accepts keeps its name and is wrapped, so "@Ann"
                    // becomes "< @Ann >". The check and the rewrite use the trimmed word, so a
                    // leading newline added by bindMessageText is dropped from that word.
                    if (mentionsFrag?.isMention(key) == true) {
                        words[i] = key.replaceFirst("@", "< @")
                        words[i] = words[i] + " >"
                    } else {
                        // Handles the HTML-escaped form "&lt;@id&gt;" by turning it into "<@id>"
                        // before the id lookup.
                        val str1 = if (words[i].startsWith("&lt;@") &&
                            words[i].endsWith("&gt;")) {
                            words[i].replaceFirst("&lt;@", "<@").replace("&gt;", ">")
                        } else { key }
                        // An id token such as "<@42>" is looked up in data.mentions under "42". It
                        // is replaced with "< @first >", or with "< @first last >" when lastName
                        // is present.
                        if (str1.startsWith("<@") &&
                            str1.endsWith(">") &&
                            mentionsFrag?.isMention(str1) == false) {
                            val userId = str1.replaceFirst("<@", "").replace(">", "")
                            val user = data.mentions?.get(userId)
                            words[i] = if (user?.lastName.isNullOrEmpty()) {
                                "< @" + user?.firstName + " >"
                            } else {
                                "< @" + user?.firstName + " " + user?.lastName + " >"
                            }
                        }
                    }
                }
            }
            // The fragment's joinWords rejoins the words. The result goes to buildMentionSpans
            // together with the fragment's adapter, which MentionSpan uses for the click guard.
            textView.text = buildMentionSpans(
                activity, messageFragment?.getMessageAdapter(), data,
                messageFragment?.getMentionsFragment()?.joinWords(words as ArrayList<String>)
            )
        }
    }

    fun buildMentionSpans(
        activity: AppCompatActivity,
        messageAdapter: MessageAdapter?,
        content: MessageModel,
        str: String?
    ): SpannableStringBuilder {
        // On any exception, including the one Pattern.matcher throws for a null str, the plain
        // message text is returned without mention spans. The replacement is quoted, so '$' and '\'
        // in names are taken literally.
        try {
            val mLoadLengthBuffer = StringBuffer()
            val spannableStringBuilder = SpannableStringBuilder()
            val compile = Pattern.compile("\\< @.*?\\ >")
            val matcher = compile.matcher(str)
            while (matcher.find()) {
                // The buffer is cleared each round, so it holds only the text since the previous
                // match plus this replacement; appending it keeps the builder in step with the
                // matcher.
                mLoadLengthBuffer.setLength(0)
                val matchText = matcher.group()
                val data =
                    matchText.substring(
                        1,
                        matchText.length - 1
                    )
                matcher.appendReplacement(mLoadLengthBuffer, Matcher.quoteReplacement(data))
                spannableStringBuilder.append(mLoadLengthBuffer.toString())
                // The span starts where the replacement begins. Example: for "hi < @Ann > there",
                // round one appends "hi " and " @Ann ", giving length 9, so the span runs from 3
                // to 9.
                val index = spannableStringBuilder.length - data.length

                val mentionSpan = MentionSpan(
                    activity,
                    messageAdapter,
                    content,
                    data
                )
                spannableStringBuilder.setSpan(
                    mentionSpan,
                    index,
                    spannableStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mLoadLengthBuffer.setLength(0)
            // appendTail adds the text after the last match, " there" in the example. With no
            // matches, the whole string arrives here.
            matcher.appendTail(mLoadLengthBuffer)
            spannableStringBuilder.append(mLoadLengthBuffer.toString())
            return spannableStringBuilder
        } catch (ex:Exception) {
            ex.printStackTrace()
            return SpannableStringBuilder(content.text)
        }
    }

    fun getMessageFragment(): MessageFragment {
        return messageFragment
    }

    fun getMessageList(): ArrayList<MessageModel> {
        return messageList
    }

    fun getMessageType(): MessageType? {
        return messageType
    }

    fun getActivity(): AppCompatActivity {
        return activity
    }

    /**
     * Hides or shows the message at position and edits the blocked-user list to match. Only that
     * row is updated here; other loaded messages from the same sender keep their flag.
     */
    fun setMentionSelected(position: Int, selected: Boolean) {
        messageList[position].isBlocked = selected
        notifyItemChanged(position)
        if (selected) {
            val blockedUser = BlockedUser()
            blockedUser.setUserId(messageList[position].sender?.userId)
            blockedUser.setName(messageList[position].sender?.firstName)
            mentionedUsers?.add(blockedUser)
        }
        else {
            val users = mentionedUsers
            if (users != null) {
                // Returning right after remove stops iterating over the collection that was just
                // changed, so only the first matching entry is removed.
                for (user in users) {
                    if (user.getUserId().equals(messageList[position].sender?.userId)) {
                        mentionedUsers?.remove(user)
                        return
                    }
                }
            }
        }
    }

    /**
     * SEARCH and MENTIONS lists open the thread only when the message has a threadId, passing true
     * as the third argument; unread messages then go through showMarkUnreadSheet. Other lists
     * always open the thread with two arguments.
     */
    fun openReply(position: Int) {
        if (messageType == MessageType.SEARCH || messageType == MessageType.MENTIONS){
            if (messageList[position].threadId.isNullOrEmpty()){
                return
            }
            messageFragment.openThread(
                messageList[position],
                "reply_list",
                true
            )
            if (messageList[position].isUnread == true){
                showMarkUnreadSheet(position)
            }
        }
        else {
            messageFragment.openThread(
                messageList[position],
                "reply_list"
            )
        }
    }

    /**
     * Only positions above 0 are refreshed. Position 0 and the default -1 store the text without
     * rebinding, and rows pick it up on their next bind.
     */
    fun setHighlightText(text:String? = "", position: Int=-1){
        this.highlightText = text
        if (position>0){
            notifyItemChanged(position)
        }
    }

    /**
     * Counted from the differ's list, whereas every other lookup indexes messageList.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * The type depends on position, the flag and the item's isLoading. While the flag is set, a
     * loading item at position 0 or the last position uses the progress layout.
     */
    override fun getItemViewType(position: Int): Int {
        // Both ends are checked because addLoadingFooterBottom puts the placeholder at index 0 and
        // addLoadingFooterTop puts it at the end.
        return if (position==messageList.size-1|| position==0) {
            if (isLoadingFooterShown && messageList[position].isLoading) footerViewType else messageViewType
        }else{
            messageViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows only start their progress display.
        if (holder.itemViewType == footerViewType) {
            (holder as ProgressViewHolder).showProgress()
        }
        else if (holder.itemViewType == messageViewType){
            // The profile click handler uses the position captured at this bind. The other handlers
            // read the holder's current position instead.
            val messageHolder = holder as MessageViewHolder
            // Listeners are set again on every bind because recycled holders still carry the
            // listeners of their previous item.
            messageHolder.bindMessage(messageList[position],position)
            messageHolder.binding.cardUser.setOnClickListener {
                openSenderProfile(
                    this,
                    position,
                    it
                )
            }
            // Long presses on the bubble and on the text both go to showMessageOptions, which
            // reads the holder's position at the time of the press.
            messageHolder.itemView.setOnLongClickListener {
                onBubbleLongClick(
                    this,
                    holder,
                    it
                )
            }
            messageHolder.binding.txtMessage.setOnLongClickListener {
                onTextLongClick(
                    this,
                    holder,
                    it
                )
            }
            messageHolder.itemView.setOnClickListener {
                onBubbleClick(
                    this,
                    messageHolder.adapterPosition,
                    it
                )
            }
            messageHolder.binding.txtMessage.setOnClickListener {
                onTextClick(
                    this,
                    messageHolder.adapterPosition,
                    it
                )
            }
        }
    }

    /**
     * Welcome rows have no sender profile. Other rows pass the sender to showUserProfile, which
     * ignores a null sender and shows nothing unless AppConfig.isNotStudent() holds.
     */
    private fun openSenderProfile(
        messageAdapter: MessageAdapter,
        position: Int,
        view: View
    ) {
        if (messageAdapter.messageList[position].isWelcome) {
            return
        }
        messageAdapter.showUserProfile(
            messageAdapter.activity,
            messageAdapter.messageList[position].sender
        )
    }

    private fun onTextClick(
        messageAdapter: MessageAdapter,
        position: Int,
        view: View
    ) {
        handleMessageClick(messageAdapter, position)
    }

    private fun onTextLongClick(
        messageAdapter: MessageAdapter,
        holder: RecyclerView.ViewHolder,
        view: View
    ): Boolean {
        return showMessageOptions(messageAdapter, holder)
    }

    private fun onBubbleLongClick(
        messageAdapter: MessageAdapter,
        holder: RecyclerView.ViewHolder,
        view: View
    ): Boolean {
        return showMessageOptions(messageAdapter, holder)
    }

    /**
     * Welcome, blocked and notification-prompt rows get no options sheet, and false leaves the
     * long press unconsumed. Otherwise the sheet is shown, the open is logged, and true consumes
     * the press.
     */
    private fun showMessageOptions(
        messageAdapter: MessageAdapter,
        holder: RecyclerView.ViewHolder
    ): Boolean {
        val messageHolder = holder as MessageViewHolder
        if (!messageAdapter.messageList[messageHolder.adapterPosition].isWelcome &&
            !messageAdapter.messageList[messageHolder.adapterPosition].isBlocked &&
            !messageAdapter.messageList[messageHolder.adapterPosition].isNotificationPrompt
        ) {
            messageAdapter.activity.window.setSoftInputMode(0)
            val sheet = MessageOptionsSheet.newInstance(
                messageAdapter.messageList[messageHolder.adapterPosition],
                object : MessageOptionsSheet.OnDismissListener {
                    override fun onDismissed(dismissed: Boolean) {
                        // Waits 200 ms after dismissal, then reads the holder's position afresh
                        // and stops if the row is gone, because the list may have changed while
                        // the sheet was open.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val position = messageHolder.adapterPosition
                            if (position == RecyclerView.NO_POSITION) return@postDelayed
                            messageAdapter.getMessageFragment().onMessageOptionsClosed(
                                messageAdapter.getActivity(),
                                messageAdapter.getMessageList()[position]
                            )
                        }, 200L)
                    }
                },
                messageAdapter.messageType
            )
            sheet.show(messageAdapter.messageFragment.childFragmentManager, "tag_sheet_transaction_fragment")
            // A non-null result toggles isUnread, with null counting as read, so null or false
            // becomes true. Mentions lists also forward the change to MessageActivity, and the
            // cast requires the host to be one.
            sheet.setOnMarkUnreadListener { markUnread ->
                if (markUnread != null) {
                    val message = messageAdapter.getMessageList()[messageHolder.adapterPosition]
                    message.isUnread = !(messageAdapter.getMessageList()[messageHolder.adapterPosition].isUnread ?: false)
                    messageAdapter.notifyItemChanged(messageHolder.adapterPosition)
                    if (messageAdapter.getMessageType() == MessageType.MENTIONS) {
                        (messageAdapter.getActivity() as MessageActivity).onMarkUnread(
                            messageAdapter.getMessageList()[messageHolder.adapterPosition],
                            markUnread
                        )
                    }
                }
            }
            messageAdapter.logMessageOpen(messageAdapter.messageList[messageHolder.adapterPosition])
            return true
        }
        return false
    }

    /**
     * Opens the actions sheet for a message. It is called from the hidden-post notice with
     * sentToAll false.
     */
    private fun openMessageInfo(
        message:MessageModel,
        sentToAll:Boolean
    ) {
        MessageActionsFragment.newInstance(
            message,
            sentToAll,
            false,
        )
            .show(activity.supportFragmentManager, "tag_sheet_transaction_fragment")
    }

    private fun onBubbleClick(
        messageAdapter: MessageAdapter,
        position: Int,
        view: View
    ) {
        handleMessageClick(messageAdapter, position)
    }

    /**
     * Shared by bubble and text taps. Welcome, blocked and notification-prompt rows do nothing,
     * and neither does a tap within 100 ms of a mention tap.
     */
    private fun handleMessageClick(
        messageAdapter: MessageAdapter,
        position: Int
    ) {
        if (position == RecyclerView.NO_POSITION) return
        val message = messageAdapter.messageList[position]
        if (!message.isWelcome && !message.isBlocked && !message.isNotificationPrompt) {
            if (messageAdapter.isClickPreventedBySpan) {
                return
            }
            Log.d(messageAdapter.TAG, "onClickView: main")
            // Search results open in MessageActivity; in other lists the thread opens unless the
            // fragment is in reply mode. In both cases the message is then reported as seen.
            if (messageAdapter.messageType == MessageType.SEARCH) {
                (messageAdapter.activity as MessageActivity).openSearchResult(
                    messageAdapter.messageList[position]
                )
            }
            else {
                if (!messageAdapter.messageFragment?.isReplyMode()!!) {
                    messageAdapter.openReply(position)
                }
            }
            messageAdapter.markMessageSeen(messageAdapter.messageList[position])
        }
    }

    /**
     * Maps messageType to the event source label. MENTIONS and SEARCH have their own labels; every
     * other type, including null, counts as channel.
     */
    private fun logMessageOpen(message: MessageModel) {
        val source = when (messageType) {
            MessageType.MENTIONS -> "mentions"
            MessageType.SEARCH -> "search"
            else -> "channel"
        }
        EventLogger.logMessageOpened(message.id, source)
    }

    /**
     * Notifies the listener only when the message has an id. In mentions lists, the ?: return also
     * skips the mention log when the id is null.
     */
    private fun markMessageSeen(message: MessageModel) {
        if (listener!=null) {
            message.id?.let { listener.onMessageOpened(it) }
        }
        if (messageType == MessageType.MENTIONS){
            EventLogger.logMentionOpened(message.id?:return)
        }
    }

    /**
     * Empties the list in place and redraws all rows.
     */
    fun clear(){
        messageList.clear()
        notifyDataSetChanged()
    }

    /**
     * bindMessage shows the preview loader only while previewLoader exists and isVisible is true,
     * so this hides it on rebind. A missing previewLoader leaves nothing to change.
     */
    fun hideLinkPreviewLoader(position: Int){
        val metadata =  messageList[position].metadata
        metadata?.previewLoader?.isVisible = false
        notifyItemChanged(position)
    }

    /**
     * Creates metadata when it is absent and replaces its links. The link card is drawn only if
     * the first link is not disabled and has both a title and images.
     */
    fun setLinkPreview(position: Int, linkPreview: LinkPreviewEvent) {
        val metadata = messageList[position].metadata ?: MessageMetadata()
        metadata.links = linkPreview.links
        messageList[position].metadata = metadata
        notifyItemChanged(position)
    }


    fun setMessageFlag(index: Int, flag:Boolean) {
        messageList[index].isFlagged = flag
        notifyItemChanged(index)
    }

    /**
     * Removes the row by index in place and notifies that single removal.
     */
    fun removeMessage(position: Int, messageDeleted: MessageDeletedEvent) {
        messageList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Calls the unread manager with CAN_MARK_AS_UNREAD set to the inverse of isUnread, where null
     * counts as false. Because of the !!, channel id, community id and message id must all be
     * non-null. On success, the row at the captured position is marked read and MessageActivity is
     * told; failure leaves the row unchanged.
     */
    private fun showMarkUnreadSheet(position: Int) {
        UnreadStatusManager.markUnread(
            messageList[position].channel?.getId()!!,
            messageList[position].community?.id!!,
            messageList[position].id!!,
            PermissionsHolder(
                CAN_MARK_AS_UNREAD = !(messageList[position].isUnread ?: false)
            ),
            object : UnreadStatusManager.UnreadCallback() {
                override fun onSuccess(markUnread: PermissionsHolder) {
                    getMessageList()[position].isUnread = false
                    notifyItemChanged(position)
                    (getActivity() as MessageActivity).onMarkUnread(getMessageList()[position], markUnread)
                }
                override fun onFailure() {
                }
            })
    }

    /**
     * Opens the member sheet only for a non-null member and only while AppConfig.isNotStudent() is
     * true, scoped to the fragment's channel id.
     */
    private fun showUserProfile(activity: AppCompatActivity, member: Member?) {
        if (member!=null){
            if (AppConfig.isNotStudent()) {
                MemberOptionsSheet.newInstance(member,messageFragment?.getChannelId(), member.memberId)?.show(activity.supportFragmentManager, "tag_sheet_transaction_fragment")
            }
        }
    }

    /**
     * The fragment adds or removes the reaction depending on isSent. Unless the reaction list is
     * expanded, prepareMessage runs again to recompute canShowAllReactions from the message's
     * reactions.
     */
    fun updateReaction(position: Int, reaction: ReactionItem) {
        val message = messageList[position]
        if (reaction.isSent){
            messageFragment?.addReaction(message, reaction)
        }
        else{
            messageFragment?.removeReaction(message, reaction)
        }
        if (!message.isReactionsExpanded){
            prepareMessage(message)
        }
        notifyItemChanged(position)
    }

    /**
     * Raises replyCount by one on every call, with null becoming 1. The member is appended to
     * repliers only if no replier has the same memberId; a null member adds nothing, while the
     * count still grows.
     */
    fun addReactor(position: Int, member: Member?) {
        messageList[position].replyCount = (messageList[position].replyCount ?: 0) + 1
        var members = messageList[position].repliers
        // A missing or empty list is replaced with a fresh one, which is stored back only in the
        // branch that found no match.
        if (members.isNullOrEmpty()){
            members = ArrayList()
        }
        val mem = members.find {
            it.memberId.equals(member?.memberId)
        }
        if (mem == null){
            if (member != null) {
                members.add(member)
            }
            messageList[position].repliers = members
        }
        notifyItemChanged(position)
    }

    /**
     * Loader rows get a ProgressViewHolder; everything else gets a MessageViewHolder, which
     * receives highlightText as it stands at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        if (viewType == footerViewType) {
            ItemLoaderBinding.inflate(inflater, parent, false).let {
                return ProgressViewHolder(activity,it)
            }
        } else {
            ItemMessageBinding.inflate(inflater, parent, false).let {
                return MessageViewHolder(activity,messageFragment,this, it, highlightText, messageType)
            }
        }
    }

    /**
     * Binds one MessageModel into the shared item layout by toggling its sections. Each branch
     * sets the views it depends on because holders are reused across item kinds.
     */
    class MessageViewHolder(
        val activity: AppCompatActivity,
        private val messageFragment: MessageFragment,
        private val adapter: MessageAdapter,
        val binding: ItemMessageBinding,
        private val highlightText: String?,
        private val messageType: MessageType?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Order matters. One of three kinds is drawn first: a welcome card, a message with an id,
         * or a date header for items without an id. Then the highlight bar, the notification
         * prompt and the admin badge are applied, and the prompt overrides earlier visibilities.
         */
        fun bindMessage(message: MessageModel, position: Int) {
            if (message.isWelcome) {
                binding.llMain.visibility = View.VISIBLE
                binding.rlHeader.visibility = View.GONE
                binding.rlMessage.setBackgroundResource(0)
                binding.ivUser.visibility = View.VISIBLE
                binding.txtInitials.visibility = View.GONE
                binding.ivUser.setImageResource(R.drawable.howler_og)
                binding.llMessage.visibility = View.GONE
                binding.txtUnblock.visibility = View.GONE
                binding.llWelcomeMessage.visibility = View.VISIBLE
                binding.welcomeMessage1.visibility = View.VISIBLE
                binding.welcomeMessage2.visibility = View.VISIBLE
                binding.welcomeMessage3.visibility = View.VISIBLE
                // Welcome wording depends on AppConfig.isNotStudent(). The other wording puts the
                // app name into the title.
                if (AppConfig.isNotStudent()){
                    binding.tvWelcomeTitle.text = "Welcome to your very own community \uD83C\uDF89"
                    binding.tvWelcomeMessage1.text = "Get a hang of what\nyour subscribers are upto."
                    binding.tvWelcomeMessage2.text = "Vibe with your community\nby initiating conversations,\ndoing AMAs, and events."
                    binding.tvWelcomeMessage3.text = "Geek out all you want.\nShare media, voice notes,\nand reactions."
                }
                else{
                    val channelName = activity.getString(R.string.app_name) + "'s"
                    binding.tvWelcomeTitle.text = "Welcome to " + channelName + " community \uD83C\uDF89"
                    binding.tvWelcomeMessage1.text = "Interact with the creator\ndirectly. Tag them\nif you need help"
                    binding.tvWelcomeMessage2.text = "Have a query?\nStart a thread and let\nthe community handle the rest"
                    binding.tvWelcomeMessage3.text = "Geek out with the community.\nShare media, voice notes,\nand reactions."
                }
            }
            else if (!message.id.isNullOrEmpty()) {
                // Hidden posts replace the bubble with a notice; tapping the link text appended to
                // it opens message info.
                if (message.isBlocked) {
                    binding.llMain.visibility = View.VISIBLE
                    binding.rlHeader.visibility = View.GONE
                    binding.rlMessage.visibility = View.GONE
                    binding.llWelcomeMessage.visibility = View.GONE
                    binding.txtUnblock.visibility = View.VISIBLE
                    val postHidden = activity.getString(R.string.post_hidden_msg)
                    val spannedStringBuilder: Spannable = SpannableString(postHidden)
                    spannedStringBuilder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#49454F")),
                        0, spannedStringBuilder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.txtUnblock.setText(spannedStringBuilder)
                    val unblock = activity.getString(R.string.unblock_them)
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    // The appended text starts with a space. The colour covers all of it, and bold
                    // covers unblock.length + 1 characters, which is the space plus the link text.
                    val spannableStringBuilder: Spannable = SpannableString(" " + activity.getString(R.string.unblock_them))
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimary)), 0,
                        spannableStringBuilder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.setSpan(
                        boldSpan,
                        0,
                        unblock.length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    binding.txtUnblock.append(spannableStringBuilder)
                    binding.txtUnblock.setOnClickListener {
                        adapter.openMessageInfo(
                            message,
                            false
                        )
                    }
                }
                else {
                    binding.llMain.visibility = View.VISIBLE
                    binding.rlHeader.visibility = View.GONE
                    binding.rlMessage.visibility = View.VISIBLE
                    // Highlighted rows fade the bubble background from colorPrimary80 to
                    // transparent over 1500 ms; other rows get the theme's
                    // selectableItemBackground.
                    val outValue = TypedValue()
                    activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    if (message.isHighlighted){
                        val animator = ObjectAnimator.ofObject(
                            binding.rlMessage,
                            "backgroundColor",
                            ArgbEvaluator(),
                            ContextCompat.getColor(activity, R.color.colorPrimary80),
                            Color.TRANSPARENT
                        )
                        animator.duration = 1500L
                        animator.start()
                    }
                    else{
                        binding.rlMessage.setBackgroundResource(outValue.resourceId)
                    }
                    binding.llMessage.visibility = View.VISIBLE
                    binding.llWelcomeMessage.visibility = View.GONE
                    binding.txtUnblock.visibility = View.GONE
                    if (message.text.isNullOrEmpty()){
                        binding.txtMessage.visibility = View.GONE
                    }
                    else {
                        adapter.bindMessageText(activity, message, binding.txtMessage, binding.rlMessage)
                        binding.txtMessage.visibility = View.VISIBLE
                    }

                    // Senders with userType 1 get their name padded with spaces on a rounded
                    // background; all other senders have that background cleared.
                    if ((message.sender?.userType?:0) == 1 ){
                        binding.txtName.text = " " + (message.sender?.let { it1 -> CommunityUtils.getDisplayName(it1) }) + " "
                        binding.txtName.setBackgroundResource(R.drawable.shape_rounded_small)
                    }
                    else {
                        binding.txtName.text = message.sender?.let { it1 -> CommunityUtils.getDisplayName(it1) }
                        binding.txtName.setBackgroundResource(0)
                    }
                    binding.ivUser.visibility = View.VISIBLE
                    binding.txtInitials.visibility = View.GONE
                    ImageUtil.loadImage(
                        binding.ivUser,
                        message.sender?.avatarUrl,
                        binding.txtInitials,
                        CommunityUtils.getDisplayName(message.sender),
                        message.sender?.memberId
                    )

                    binding.txtTime.text = message.createdAt?.let { CommunityUtils.formatNumber(it) }
                    // The reply count shows only when it is above zero and the fragment is not in
                    // reply mode.
                    if ((message.replyCount?:0)>0) {
                        if (!messageFragment?.isReplyMode()!!) {
                            binding.txtReplies.visibility = View.VISIBLE
                            binding.txtReplies.text = message.replyCount?.let { CommunityUtils.formatReplyCount(it) }
                        } else {
                            binding.txtReplies.visibility = View.GONE
                        }
                    } else {
                        binding.txtReplies.visibility = View.GONE
                    }
                    if (!message.repliers.isNullOrEmpty()) {
                        // Replier avatars need a non-empty list and a replyCount other than 0; a
                        // null count also passes this check.
                        if (message.replyCount != 0){
                            binding.rvRepliesSmall.visibility = View.VISIBLE
                            binding.rvRepliesSmall.adapter = UserListAdapter(activity, message.repliers!!, messageFragment)
                        }
                        else{
                            binding.rvRepliesSmall.visibility = View.GONE
                        }
                    } else {
                        binding.rvRepliesSmall.visibility = View.GONE
                    }

                    // Unlike the bubble listeners, this one uses the position captured at bind
                    // time.
                    binding.txtReplies.setOnClickListener {
                        adapter.openReply(position)
                    }


                    if (!message.metadata?.assets.isNullOrEmpty()) {
                        binding.rvFiles.visibility = View.VISIBLE
                        val imageFiles = message.metadata?.assets?.let {
                            ArrayList<Asset>().apply {
                                it.forEach { filesItem ->
                                    if (FileHandler.isImage(filesItem.getType())) {
                                        add(filesItem)
                                    }
                                }
                            }
                        }
                        // With four or more image assets, the images go to the image grid and the
                        // remaining assets to the file list. Example: 4 images and 1 other file
                        // give a 4-image grid and one file row, while 3 images and 1 other file
                        // put all 4 in the file list and hide the grid.
                        if ((imageFiles?.size ?: 0)>=4){
                            binding.cardImageAttachments.visibility = View.VISIBLE
                            binding.rvImageAttachments.adapter = MessageFilesAdapter(activity,messageFragment, message,imageFiles!!)
                            val files2 = message.metadata?.assets?.let {
                                ArrayList<Asset>().apply {
                                    it.forEach { filesItem ->
                                        if (!FileHandler.isImage(filesItem.getType())) {
                                            add(filesItem)
                                        }
                                    }
                                }
                            }
                            binding.rvFiles.adapter = MessageFilesAdapter(activity,messageFragment, message, files2!!)
                        }
                        else{
                            binding.cardImageAttachments.visibility = View.GONE
                            binding.rvFiles.adapter = MessageFilesAdapter(activity,messageFragment, message, message.metadata?.assets as ArrayList<Asset>)
                        }

                    } else {
                        binding.rvFiles.visibility = View.GONE
                        binding.cardImageAttachments.visibility = View.GONE
                    }
                    if (message.reactions?.isNotEmpty() == true){
                        binding.flowReactions.visibility = View.VISIBLE
                        messageFragment?.showReactions(message, binding.flowReactions)
                    }
                    else {
                        binding.flowReactions.visibility = View.GONE
                    }
                    // The card needs a first link that is not disabled (null counts as enabled)
                    // and has a non-empty title and image list. Only the first link is shown.
                    if (!(message.metadata?.links.isNullOrEmpty() || message.metadata?.links?.get(0)?.isEnabled == false ||
                                message.metadata?.links?.get(0)?.title.isNullOrEmpty() ||
                                message.metadata?.links?.get(0)?.images.isNullOrEmpty())){
                        val setupAdapters = message.metadata?.links!![0]
                        binding.cardLink.visibility = View.VISIBLE
                        if (!setupAdapters?.images.isNullOrEmpty()){
                            ImageUtil.loadImage(
                                binding.ivLinkCover,
                                setupAdapters?.images?.get(0)
                            )
                        }
                        else {
                            binding.ivLinkCover.setImageResource(R.drawable.default_avatar)
                        }
                        // A missing favicon falls back to default_avatar.
                        if (!setupAdapters?.favicons.isNullOrEmpty()){
                            ImageUtil.loadImage(
                                binding.ivSiteIcon,
                                setupAdapters?.favicons?.get(0)
                            )
                        }
                        else {
                            binding.ivSiteIcon.setImageResource(R.drawable.default_avatar)
                        }
                        binding.txtSiteName.text = setupAdapters?.siteName
                        binding.txtSiteTitle.text = setupAdapters?.title
                        binding.txtSiteDescription.text = setupAdapters?.description

                        binding.cardLink.setOnClickListener {
                            setupAdapters?.url?.let { url -> CommunityUtils.openUrl(activity, url) }
                        }
                    }
                    else{
                        binding.cardLink.visibility = View.GONE
                        // An empty listener replaces any link-opening listener left over from the
                        // holder's previous item.
                        binding.cardLink.setOnClickListener { }
                    }
                    // The preview loader shows only when previewLoader is present and visible.
                    // Tapping it asks the fragment to load the preview.
                    if (message.metadata?.previewLoader != null) {
                        if (message.metadata?.previewLoader?.isVisible ?: false) {
                            binding.layoutPreviewLoader.visibility = View.VISIBLE
                            binding.layoutPreviewLoader.setOnClickListener {
                                messageFragment?.loadLinkPreview()
                            }
                        } else {
                            binding.layoutPreviewLoader.visibility = View.GONE
                        }
                    } else {
                        binding.layoutPreviewLoader.visibility = View.GONE
                    }
                    // Thread hints apply only to non-system messages whose sender's userType is
                    // not 1. With no repliers, the start-thread hint shows; otherwise the replies
                    // label and divider show.
                    if (!message.isSystemMessage && (message.sender?.userType ?: 0) != 1) {
                        if (message.repliers.isNullOrEmpty()) {
                            binding.txtRepliesLabel.visibility = View.GONE
                            binding.viewRepliesDivider.visibility = View.GONE
                            binding.txtStartThread.visibility = View.VISIBLE
                        } else {
                            binding.txtRepliesLabel.visibility = View.VISIBLE
                            binding.viewRepliesDivider.visibility = View.VISIBLE
                            binding.txtStartThread.visibility = View.GONE
                        }
                    } else {
                        binding.txtStartThread.visibility = View.GONE
                        binding.txtRepliesLabel.visibility = View.GONE
                        binding.viewRepliesDivider.visibility = View.GONE
                    }
                    // Mentions lists add a header naming who mentioned the user, plus the
                    // community and channel. The unread marker uses INVISIBLE rather than GONE, so
                    // its space stays reserved.
                    if (messageType == MessageType.MENTIONS) {
                        binding.viewMention.visibility = View.VISIBLE
                        binding.tvMentionTitle.text =
                            "" + message.sender?.let { CommunityUtils.getDisplayName(it) } + " mentioned you in"
                        binding.txtEntity.text = message.community?.name
                        binding.txtChannel.text = message.channel?.getName()
                        binding.unReadMessageLayout.visibility =
                            if (message.isUnread ?: false) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
            else {
                // Items without an id are drawn as date headers built from createdAt.
                binding.llMain.visibility = View.GONE
                binding.rlHeader.visibility = View.VISIBLE
                binding.txtDateHeader.text = message.createdAt?.let { CommunityUtils.getDateHeader(it) }
            }
            // The highlight bar follows the adapter's current highlightText, not the value given
            // to this holder.
            if (adapter.highlightText.equals(message.id)){
                binding.viewHighlight.visibility = View.VISIBLE
            }
            else {
                binding.viewHighlight.visibility = View.GONE
            }
            // Notification prompts reuse the welcome card and the notice text view, which becomes
            // a label with a tinted icon. The title and button follow isNotificationEnabled.
            if (message.isNotificationPrompt) {
                binding.llMain.visibility = View.VISIBLE
                binding.rlHeader.visibility = View.GONE
                binding.viewHighlight.visibility = View.GONE
                binding.rlMessage.setBackgroundResource(0)
                binding.ivUser.setImageResource(R.drawable.howler_og)
                binding.llMessage.visibility = View.GONE
                binding.txtUnblock.visibility = View.VISIBLE
                binding.llWelcomeMessage.visibility = View.VISIBLE
                binding.btnNotification.visibility = View.VISIBLE
                if (message.isNotificationEnabled){
                    binding.tvWelcomeTitle.text = "You\u2019ve enabled notifications \u2705"
                    binding.btnNotification.visibility = View.GONE
                }
                else {
                    binding.tvWelcomeTitle.text = "Enable notifications to never miss a reply\n on your message"
                    binding.btnNotification.visibility = View.VISIBLE
                }
                binding.welcomeMessage1.visibility = View.GONE
                binding.welcomeMessage2.visibility = View.GONE
                binding.welcomeMessage3.visibility = View.GONE
                binding.txtUnblock.text = "Only visible to you"
                binding.txtUnblock.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_block_eye,
                    0,
                    0,
                    0
                )
                binding.txtUnblock.setTextColor(ContextCompat.getColor(activity, R.color.slate_02))
                // with brings the CommunityUtils tintCompoundDrawables extension into scope for
                // the TextView.
                with(CommunityUtils) {
                    binding.txtUnblock.tintCompoundDrawables(R.color.slate_02)
                }
                binding.btnNotification.setOnClickListener {
                    requestNotificationPermission()
                }
            }

            // The admin badge shows only for the role "admin"; a null sender or null role hides
            // it.
            if (message.sender?.role.equals("admin")) {
                binding.txtAdmin.visibility = View.VISIBLE
            }
            else {
                binding.txtAdmin.visibility = View.GONE
            }
        }

        /**
         * Requests POST_NOTIFICATIONS through the runtime-permission helper. A grant with nothing
         * denied switches the prompt to its enabled state. A decline restores the prompt, and when
         * permissions were denied it also shows a toast and opens the app settings. Only the views
         * change; message.isNotificationEnabled is not updated here, so a rebind shows the model's
         * value.
         */
        private fun requestNotificationPermission() {
            activity.askPermission("android.permission.POST_NOTIFICATIONS") {
                if (it.denied.isEmpty()) {
                    binding.tvWelcomeTitle.text = "You\u2019ve enabled notifications \u2705"
                    binding.btnNotification.visibility = View.GONE
                }
            }.onDeclined {
                binding.tvWelcomeTitle.text = "Enable notifications to never miss a reply\n on your message"
                binding.btnNotification.visibility = View.VISIBLE
                if (!it.denied.isNullOrEmpty()) {
                    CommunityUtils.showShortToast(activity, "Kindly provide notifications permission")
                    CommunityUtils.openAppSettings(activity)
                }
            }
        }
    }


    /**
     * A clickable span over one mention marker: it colours the mention by the matched member and
     * opens that member's profile when tapped.
     */
    class MentionSpan(
        private var activity: AppCompatActivity,
        private var adapter: MessageAdapter?,
        private var message: MessageModel,
        private var text: String?
    ) : ClickableSpan() {

        /**
         * The flag is raised before the profile opens and cleared 100 ms later on the main looper,
         * so a bubble or text click handled within that window is skipped.
         */
        override fun onClick(p0: View) {
            Log.d("TAG", "onClickView: span")
            adapter?.isClickPreventedBySpan = true
            onMentionClick(message,text)
            Handler(Looper.getMainLooper()).postDelayed({
                adapter?.isClickPreventedBySpan = false
            }, 100)
        }

        /**
         * Runs on each draw pass and looks the member up every time. userType 1 takes the
         * instructor colours, and a userId equal to AppConfig.deviceId takes the user colours.
         * Anything else, including no match, takes the primary colours. The trimmed text is stored
         * back into text.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            text = text?.trim()
            val mentionedUser = findMentionedUser(message,text)
            if (mentionedUser?.userType == 1){
                ds.color = ContextCompat.getColor(activity, R.color.instructor_text)
                ds.bgColor = ContextCompat.getColor(activity, R.color.instructor_bg)
            } else if (mentionedUser?.userId.equals(AppConfig.deviceId)) {
                ds.color = ContextCompat.getColor(activity, R.color.user_text)
                ds.bgColor = ContextCompat.getColor(activity, R.color.colorSandstone01)
            } else {
                ds.color = ContextCompat.getColor(activity, R.color.colorPrimary40)
                ds.bgColor = ContextCompat.getColor(activity, R.color.colorPrimary95)
            }
        }

        private fun onMentionClick(message: MessageModel, text: String?) {
            val member = findMentionedUser(message,text)
            adapter?.showUserProfile(activity,member)
        }

        private fun findMentionedUser(message: MessageModel,text:String?): Member? {
                val mentions = message.mentions ?: return null
                for (member in mentions.values) {
                    if (member.lastName.isNullOrEmpty()) {
                        val name = text?.trim()?.replace("@", "")?.replace("&nbsp;", " ")
                        if (name.equals(member.firstName)) {
                            return member
                        }
                    }
                    val name = text?.trim()?.replace("@", "")?.replace("&nbsp;", " ")
                    if (name.equals(member.firstName + " " + member.lastName)) {
                        return member
                    }
                }
                return null
        }

    }
}
