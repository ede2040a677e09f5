/*
 * Shows a bottom sheet that either confirms a registration or points the user to a recording.
 * newInstance packs the order id and two labels into the fragment arguments, onCreate reads them
 * back into fields, and onViewCreated fills the views from those fields. The register button
 * passes its own text to the listener set through setOnSubmitListener and then dismisses the
 * sheet. When the dialog is shown, its collapsed peek height is sized from the inflated top
 * container.
 */
package com.galridex.reader.home.livesessions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.LiveSessionBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.targetbatch.courses.R

class RegistrationBottomSheet : BottomSheetDialogFragment() {
    private lateinit var binding: LiveSessionBottomSheetBinding
    private var buttonLabel: String? = null
    private var supportingLabel: String? = null
    private var orderId: String? = null
    private var submitListener: OnSubmitListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keys must match the ones written in newInstance; a missing key leaves its field
        // null, so the matching view shows no text.
        arguments?.let { args ->
            buttonLabel = args.getString("button_label")
            supportingLabel = args.getString("supporting_label")
            orderId = args.getString("ORDER_ID")

        }
        // The style must be set here, before onCreateDialog builds the dialog, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This runs only when the dialog is shown, after onCreateView has set binding, so
        // topContainer already has a measured height; only that part of the sheet is visible while
        // collapsed.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            // The cast throws if design_bottom_sheet is not found in the dialog.
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = binding.topContainer.height
        }
        return dialog
    }

    companion object {

        fun newInstance(
            orderId: String,
            buttonLabel: String,
            supportingLabel: String
        ): RegistrationBottomSheet {
            return RegistrationBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("ORDER_ID", orderId)
                    putString("button_label", buttonLabel)
                    putString("supporting_label", supportingLabel)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveSessionBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.txtOrderId.text = orderId
        binding.registerButton.text = buttonLabel
        // The layout is chosen by comparing the label with a string resource. A label equal to
        // watch_recording gets the recording title and blank sub-texts, and any other label gets
        // the registration texts plus supportingLabel.
        if (buttonLabel == getString(R.string.watch_recording)) {
            binding.txtTitle.text = getString(R.string.access_the_recording_from_your_account)
            binding.txtSubText.text = ""
            binding.supportingLabel.text = ""
        } else {
            binding.txtTitle.text = getString(R.string.registration_successful)
            binding.txtSubText.text = getString(R.string.check_updates_about_this_webinar_directly_in_your_inbox)
            binding.supportingLabel.text = supportingLabel
        }

        binding.closeDialog.setOnClickListener {
            dismiss()
        }
        // dismissAllowingStateLoss does not throw if the host state was already saved while the
        // listener ran.
        binding.registerButton.setOnClickListener {
            submitListener?.onSubmit(binding.registerButton.text.toString())
            dismissAllowingStateLoss()
        }
    }

    /**
     * A null argument is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    fun setOnSubmitListener(listener: OnSubmitListener?) {
        if (listener != null) {
            submitListener = listener
        }
    }

    interface OnSubmitListener {
        /**
         * Receives the register button's displayed text, which is the button label passed to
         * newInstance.
         */
        fun onSubmit(coupon: String)
    }
}
