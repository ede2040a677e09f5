package com.community.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.R
import app.community.CommunityUtils
import app.data.model.MessageModel
import app.data.model.PermissionsHolder
import app.databinding.MessageActionsBaseBinding
import app.message.MessageFragment
import com.community.common.MessageType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The options of one message, opened by a long press in the message list: mark it unread, reply
 * in its thread, copy its text, see its reactions or delete it. The message list is told when the sheet closes.
 */
class MessageOptionsSheet : BottomSheetDialogFragment() {

    interface OnDismissListener {
        fun onDismissed(dismissed: Boolean)
    }

    private var message: MessageModel? = null
    private var messageType: MessageType? = null
    private var dismissListener: OnDismissListener? = null
    private var markUnreadListener: ((PermissionsHolder?) -> Unit)? = null

    lateinit var binding: MessageActionsBaseBinding

    companion object {
        fun newInstance(message: MessageModel, listener: OnDismissListener, messageType: MessageType?): MessageOptionsSheet {
            val sheet = MessageOptionsSheet()
            sheet.arguments = Bundle().apply { putParcelable("message", message) }
            sheet.dismissListener = listener
            sheet.messageType = messageType
            return sheet
        }
    }

    /** Told with the permission to mark the message unread (or read again) when that row is tapped. */
    fun setOnMarkUnreadListener(listener: (PermissionsHolder?) -> Unit) {
        markUnreadListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getParcelable("message")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message_actions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = message ?: return
        val fragment = parentFragment as? MessageFragment
        binding.txtMarkUnread.setText(if (message.isUnread == true) R.string.p8_mark_read else R.string.p8_mark_unread)
        binding.txtMarkUnread.setOnClickListener {
            markUnreadListener?.invoke(PermissionsHolder(CAN_MARK_AS_UNREAD = message.isUnread != true))
            dismiss()
        }
        // A thread is not opened from inside a thread or from search and mention results.
        binding.llReplyInThread.visibility =
            if (fragment == null || fragment.isReplyMode() || messageType != null) View.GONE else View.VISIBLE
        binding.llReplyInThread.setOnClickListener {
            fragment?.openThread(message, "message_options", true)
            dismiss()
        }
        binding.txtCopyText.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.txtCopyText.setOnClickListener {
            CommunityUtils.copyToClipboard(requireContext(), message.text ?: "")
            dismiss()
        }
        binding.txtSeeReactions.visibility = if (message.reactions.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.txtSeeReactions.setOnClickListener {
            dismiss()
            AllReactionsSheet.newInstance(message).show(parentFragmentManager, "all_reactions")
        }
        binding.txtMsgDelete.setOnClickListener {
            dismiss()
            fragment?.showMessageOptions(message)
        }
        // Reporting the message or its sender opens the report sheet on that channel.
        binding.txtReportMessage.setOnClickListener { report(fragment, message, true) }
        binding.txtReportUser.setOnClickListener { report(fragment, message, false) }
    }

    private fun report(fragment: MessageFragment?, message: MessageModel, isMessage: Boolean) {
        dismiss()
        ReportBlockBottomSheetFragment.newInstance(null, fragment?.channel, message, isMessage, !isMessage)
            .show(parentFragmentManager, "report_block")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed(true)
    }
}
