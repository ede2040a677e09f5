/*
 * Shows a bottom sheet that names the sender of the message given to newInstance and offers to
 * unblock them. The message is read back from the arguments in onCreate, and the sentToAll and
 * fromThread flags are stored alongside it. Tapping unblock runs UserStatusTask on the thread pool
 * with the sender's userId and "unblock". It then updates the matching row in each sibling
 * MessageFragment's adapter and closes the sheet.
 */
package com.community.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.R
import app.community.CommunityUtils
import app.data.model.MessageModel
import app.message.MessageFragment
import app.util.UserStatusTask
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Opened from a hidden message of a blocked sender ("Unblock"): asks to unblock the sender, after
 * which the message list shows their messages again.
 */
class MessageActionsFragment : BottomSheetDialogFragment() {

    private var message: MessageModel? = null

    companion object {
        fun newInstance(message: MessageModel, sentToAll: Boolean, fromThread: Boolean): MessageActionsFragment {
            val sheet = MessageActionsFragment()
            sheet.arguments = Bundle().apply {
                putParcelable("message", message)
                putBoolean("sentToAll", sentToAll)
                putBoolean("fromThread", fromThread)
            }
            return sheet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive recreation, so the message is restored from them instead of being kept
        // only in the field.
        message = arguments?.getParcelable("message")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_block_user_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_unblock_title)?.text =
            getString(R.string.p8_unblock_sender, CommunityUtils.getFullName(message?.sender))
        view.findViewById<Button>(R.id.btn_unblock)?.setOnClickListener {
            val uuid = message?.uuid
            // A sender without a userId skips the request, but the rows are still updated and the
            // sheet still closes.
            message?.sender?.userId?.let { UserStatusTask(requireActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, it, "unblock") }
            parentFragmentManager.fragments.filterIsInstance<MessageFragment>().forEach { fragment ->
                val adapter = fragment.getMessageAdapter() ?: return@forEach
                // The row is found by uuid, and a fragment whose list lacks that message is left
                // unchanged.
                val index = adapter.getMessageList().indexOfFirst { it.uuid == uuid }
                if (index >= 0) adapter.setMentionSelected(index, false)
            }
            dismiss()
        }
    }
}
