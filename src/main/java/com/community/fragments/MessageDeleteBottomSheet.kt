/*
 * Shows a bottom-sheet confirmation for deleting one chat message and, on confirm, asks
 * SocketManager to delete it. newInstance packs the message and channel into the fragment
 * arguments, onCreate unpacks them under the same keys, and the delete button's handler sends both
 * ids and dismisses the sheet. The sheet's peek height is taken from the inflated layout when the
 * dialog shows, so the binding from onCreateView must already exist by then.
 */
package com.community.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.databinding.ConfirmDialogBaseBinding
import app.data.model.ChannelModel
import app.data.model.MessageModel
import com.targetbatch.courses.R.layout as Layouts
import com.targetbatch.courses.R.style as Styles
import unnamed.SocketManager

class MessageDeleteBottomSheet : BottomSheetDialogFragment() {

    private var messageModel: MessageModel? = null
    private var channelModel: ChannelModel? = null

    lateinit var binding: ConfirmDialogBaseBinding

    /**
     * A factory is used instead of a constructor so the models travel in the arguments Bundle,
     * which the system restores when it recreates the fragment.
     */
    companion object {
        fun newInstance(
            messageModel: MessageModel,
            channelModel: ChannelModel
        ): MessageDeleteBottomSheet {
            val fragment = MessageDeleteBottomSheet()
            val args = Bundle()
            // The keys "message_modal" and "CHANNEL" must match the ones read back in onCreate.
            args.putParcelable("message_modal", messageModel)
            args.putParcelable("CHANNEL", channelModel)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getTheme(): Int {
        return Styles.CustomBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads with the same keys newInstance wrote; when arguments is null, both models stay
        // null.
        if (arguments != null) {
            messageModel = arguments?.getParcelable("message_modal")
            channelModel = arguments?.getParcelable("CHANNEL")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the sheet tall enough to show the whole content
        dialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // design_bottom_sheet is the Material library's container view inside
            // BottomSheetDialog, and BottomSheetBehavior is attached to that view.
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            val viewHeight = binding.rootLayout.height
            behavior.peekHeight = viewHeight
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, Layouts.fragment_message_delete_bottom_sheet, container, false
        )
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnDelete.setOnClickListener { view: View -> this.onDeleteClicked(view) }
    }

    private fun onDeleteClicked(view: View) {
        // Safe calls followed by toString give the text "null" when a model or its id is missing,
        // and that text is what gets sent.
        val channelId = channelModel?.channelId.toString()
        val msgId = messageModel?.messageId.toString()
        // The sheet is dismissed as soon as this call returns.
        SocketManager.deleteMessage(channelId, msgId)
        dialog?.dismiss()
    }
}
