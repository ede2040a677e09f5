/*
 * Shows a centered dialog that announces a promo code's discount and closes on an outside touch or
 * the Continue button. newInstance stores the AppliedPromoCode as the PROMO_CODE parcelable
 * argument, and onViewCreated reads it back and, when present, builds an HTML message with the
 * amount in the app's primary color. onCreateDialog and onStart both size the window to full width
 * with a transparent background.
 */
package app.assessment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.AppliedPromoCode
import com.targetbatch.courses.R
import app.binding.DiscountBaseBinding
import app.util.AppPreferences
import app.util.DpConverter

class PromoAppliedDialog : DialogFragment() {
    companion object {
        fun newInstance(appliedPromoCode: AppliedPromoCode): PromoAppliedDialog {
            return PromoAppliedDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("PROMO_CODE", appliedPromoCode)
                }
            }
        }
    }

    /**
     * Set in onViewCreated before showDiscountMessage, which needs it for the currency code.
     */
    private lateinit var sessionUtility: AppPreferences
    lateinit var binding: DiscountBaseBinding

    private fun setupButtons() {
        val appLevel = ApplicationLevel.getInstance()
        binding.txtChaChing.text = appLevel.getLocalizedString(R.string.bingo, "bingo")
        binding.btnContinue.text = appLevel.getLocalizedString(R.string.continue_label, "continue_label")
    }

    /**
     * Builds the amount from the org currency code, or from the currency_symbol resource when that
     * is empty, followed by the formatted discount. It wraps the amount in a bold colored span,
     * substitutes it into the localized success template and renders the result with
     * Html.fromHtml.
     */
    private fun showDiscountMessage(code: AppliedPromoCode?) {
        var currency = sessionUtility.getOrgCurrencyCode()
        if (currency.isEmpty()) {
            currency = resources.getString(R.string.currency_symbol)
        }
        val discount = currency + DpConverter.formatAmount(code?.discount)
        // Masking with 0xFFFFFF drops the alpha byte so the hex is a CSS RGB color; 0xFF3F51B5
        // becomes "#3f51b5".
        val colorCode = "#" + Integer.toHexString(
            ContextCompat.getColor(
                requireActivity(),
                us.zoom.videomeetings.R.color.colorPrimary
            ) and 0xFFFFFF
        )
        val styledDiscount = "<span style='color:$colorCode'><b>$discount</b></span>"

        val messageTemplate =
            ApplicationLevel.getInstance().getFormattedLocalizedString(
                R.string.auto_applied_promocode_success_message,
                "auto_applied_promocode_success_message",
                styledDiscount
            )

        val styledMessage = Html.fromHtml(messageTemplate)
        binding.txtDiscount.text = styledMessage
        binding.txtDiscount.isSelected = true

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here rather than in onStart.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val wlp = dialog.window?.attributes
        wlp?.gravity = Gravity.CENTER
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_code_applied, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dlg: Dialog? = dialog
        if (dlg != null) {
            // Layout and background are applied again once the content view is attached, so the
            // window keeps full width and a transparent backdrop.
            dlg.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dlg.window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        sessionUtility = AppPreferences.getInstance(requireActivity())
        binding.btnContinue.setOnClickListener {
            dismiss()
        }
        // With no argument, or a null code, the discount text is left as the layout defines it.
        arguments?.let { args ->
            val code = args.getParcelable<AppliedPromoCode?>("PROMO_CODE")
            code?.let {
                showDiscountMessage(it)
            }
        }
    }
}
