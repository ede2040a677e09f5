/*
 * Shows a bottom sheet that loads report reasons, lets the user pick some, and sends a report
 * about a message or its sender through ChannelViewModel. newInstance stores the target and mode
 * flags in the arguments bundle. onViewCreated reads them, shows the progress bar and dispatches
 * ReportType to ask for reasons. Results come back through renderState. There, a success carrying
 * reasons fills the list and expands the sheet, while a success without reasons is taken as the
 * outcome of a submit. onSubmitClick dispatches ReportMessage or ReportUser only after at least
 * one reason is selected.
 */
package com.community.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.community.CommunityUtils
import app.community.EventLogger
import app.data.model.ChannelModel
import app.data.model.EntityActivitiesEvent
import app.data.model.MessageModel
import app.data.model.ReportMessageOrUser
import app.databinding.ReportBlockBinding
import app.mvi.ChannelAction
import app.mvi.ChannelViewModel
import app.mvi.ChannelViewState
import app.mvi.MviBottomSheet
import app.mvi.UgcReasonsResult
import chat.adapters.ReportBlockAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.targetbatch.courses.R.color as ColorRes
import com.targetbatch.courses.R.layout as Layout
import com.targetbatch.courses.R.style as Style

/**
 * Bottom sheet for reporting a user or message
 * */
class ReportBlockBottomSheetFragment : MviBottomSheet<ChannelViewState, ChannelAction, ChannelViewModel>() {

    private var channel: ChannelModel? = null
    private var entity: EntityActivitiesEvent? = null
    private var reportedMessage: MessageModel? = null
    /**
     * The message flag is checked before the user flag everywhere in this class, so if both are
     * set the sheet behaves as a message report.
     */
    private var isReportMessage: Boolean = false
    private var isReportUser: Boolean = false
    private var reasonAdapter: ReportBlockAdapter? = null

    /**
     * Looks up the Material sheet container inside the dialog and sets its peek height to the full
     * height of the root layout, so the collapsed state shows all of the content.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        ) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = binding.rootLayout.height
    }

    private fun onSubmitClick(view: View) {
        // isNullOrEmpty also covers a null adapter, so pressing submit before reasons have loaded
        // shows the same toast.
        if (reasonAdapter?.getSelected().isNullOrEmpty()) {
            CommunityUtils.showLongToast(requireActivity(), "Please select reasons")
        } else {
            // The progress bar stays visible until renderState hides it on a result or a failure.
            binding.progressBar.isGone = false
            if (isReportMessage) {
                viewModel.dispatch(
                    ChannelAction.ReportMessage(
                        entity?.uuid,
                        channel?.uuid,
                        reportedMessage?.uuid,
                        ReportMessageOrUser(reasonAdapter?.getSelected())
                    )
                )
            } else if (isReportUser) {
                viewModel.dispatch(
                    ChannelAction.ReportUser(
                        entity?.uuid,
                        channel?.uuid,
                        ReportMessageOrUser(reasonAdapter?.getSelected()).apply {
                            // The reported user is taken from the member of the reported message,
                            // so user mode also needs a message passed in.
                            setUserUuid(reportedMessage?.member?.uuid)
                        }
                    )
                )
            }
        }
    }


    override fun getTheme(): Int = Style.CustomBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // match the peek height to the content once the dialog is shown
        val dialog = super.onCreateDialog(savedInstanceState)
        // The peek height is set only once the dialog is shown, because the root layout has a
        // measured height only after it is laid out.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    lateinit var binding: ReportBlockBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, Layout.fragment_report_and_block, container, false
        )
        // The base class's return value is ignored; the fragment's view is the root of the
        // data-bound layout inflated above.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override val viewModel: ChannelViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.progressBar.isGone = false
        // Values are read with the companion's keys; a missing bundle leaves the models null and
        // both flags false.
        channel = arguments?.getParcelable(ADD_CHANNEL)
        entity = arguments?.getParcelable(ADD_ENTITY)
        reportedMessage = arguments?.getParcelable(ADD_MESSAGE)
        isReportMessage = arguments?.getBoolean(ADD_IS_REPORT_MESSAGE) ?: false
        isReportUser = arguments?.getBoolean(ADD_IS_REPORT_USER) ?: false
        // Reasons are requested for "user" only when the user flag is set; every other case,
        // including neither flag, asks for "message".
        viewModel.dispatch(
            ChannelAction.ReportType(if (isReportUser) "user" else "message")
        )
        if (isReportMessage) {
            binding.btnSubmit.text = "Report message"
            binding.txtTitle.text = "Report this message"
        } else if (isReportUser) {
            // Keeps only the first space-separated word of the joined name, so a two-word name
            // shows just its first word; with no member the text reads "Report member".
            val name = reportedMessage?.member?.let { CommunityUtils.joinName(it).split(" ")[0] } ?: "member"
            binding.txtTitle.text = "Report $name"
            binding.btnSubmit.text = "Report $name"
        }
        binding.btnSubmit.setOnClickListener { onSubmitClick(it) }
    }


    override fun renderState(viewState: ChannelViewState) {
        // A null result means there is nothing to render yet.
        val ugcReasonsResult = viewState.ugcReasonsResult ?: return
        when (ugcReasonsResult) {
            is UgcReasonsResult.UgcReasonsSuccess -> {
                binding.progressBar.isGone = true
                // One success type serves two steps: a non-null reasons list means reasons were
                // loaded, and a null list leads to the isSuccess check that confirms a submitted
                // report.
                ugcReasonsResult.reasonsModel?.reasons?.let { reasons ->
                    reasonAdapter = ReportBlockAdapter(this, reasons)
                    binding.rvReportBlock.adapter = reasonAdapter
                    // The sheet is forced to the expanded state after the list is set, so the
                    // newly filled reasons are shown fully.
                    val bottomSheet =
                        (dialog as BottomSheetDialog).findViewById<View>(
                            com.google.android.material.R.id.design_bottom_sheet
                        ) as FrameLayout
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } ?: run {
                    if (ugcReasonsResult.reasonsModel.isSuccess == true) {
                        if (isReportMessage) {
                            // The selected reasons are logged as the list's toString text; this is
                            // read before dismiss, while the adapter still holds the selection.
                            EventLogger.logMessageDeliver(
                                reportedMessage?.uuid,
                                reasonAdapter?.getSelected().toString()
                            )
                            CommunityUtils.showLongToast(
                                requireActivity(),
                                "Message reported successfully"
                            )
                            dismiss()
                        } else if (isReportUser) {
                            EventLogger.logStatusChange(
                                reportedMessage?.uuid,
                                reasonAdapter?.getSelected().toString(),
                                reportedMessage?.member?.uuid,
                                CommunityUtils.joinName(reportedMessage?.member)
                            )
                            CommunityUtils.showLongToast(
                                requireActivity(),
                                "User reported successfully"
                            )
                            dismiss()
                        }
                    }
                }
            }
            is UgcReasonsResult.UgcReasonsEmpty -> {
            }
            is UgcReasonsResult.UgcReasonsFailure -> {
                binding.progressBar.isGone = true
                // The sheet closes on failure only when a non-empty error message exists;
                // otherwise it stays open with the progress bar hidden.
                ugcReasonsResult.error?.detail?.message?.let {
                    if (it.isNullOrEmpty().not()) {
                        CommunityUtils.showLongToast(requireActivity(), it)
                        dismiss()

                    }
                }
            }
        }
    }

    /**
     * Switches the button's enabled state and background tint together, using the primary colour
     * when enabled and the disabled colour otherwise.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {

            binding.btnSubmit.isEnabled = true
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(), ColorRes.colorPrimary
            )
        } else {
            binding.btnSubmit.isEnabled = false
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(), ColorRes.colorDisabled
            )
        }
    }

    companion object {

        // Argument keys of the bundle passed to the fragment

        private const val ADD_ENTITY = "ENTITY"

        /**
         * Keys shared by newInstance when writing the bundle and onViewCreated when reading it.
         */
        private const val ADD_CHANNEL = "CHANNEL"

        private const val ADD_MESSAGE = "MESSAGE"

        private const val ADD_IS_REPORT_MESSAGE = "IS_REPORT_MESSAGE"

        private const val ADD_IS_REPORT_USER = "IS_REPORT_USER"
        /**
         * Returns the instance of BottomSheet
         * @return new instance of dialogFragment
         */
        fun newInstance(
            entity: EntityActivitiesEvent?,
            channel: ChannelModel?,
            message: MessageModel?,
            isReportMessage: Boolean?,
            isReportUser: Boolean?
        ): ReportBlockBottomSheetFragment = ReportBlockBottomSheetFragment().run {
            // Null flags are stored as false, so the fragment always receives both booleans.
            arguments = Bundle().apply {
                putParcelable(ADD_ENTITY, entity)
                putParcelable(ADD_CHANNEL, channel)
                putParcelable(ADD_MESSAGE, message)
                putBoolean(ADD_IS_REPORT_MESSAGE, isReportMessage ?: false)
                putBoolean(ADD_IS_REPORT_USER, isReportUser ?: false)
            }
            // run returns the fragment itself, now carrying its arguments bundle.
            this
        }
    }
}
