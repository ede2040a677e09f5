/*
 * Shows a bottom sheet that compares a direct payment amount with a Google Play billing amount and
 * shows the saving between them, reading every input from its arguments bundle. onCreateView
 * inflates the binding, onViewCreated scopes a FlagViewModel to this fragment, fills the labels
 * and attaches observers, and the dialog's show listener later sizes the sheet from the inflated
 * root. Three LiveData flags drive what happens next: one toggles which option looks selected, one
 * reports the choice to the listener and dismisses, one closes the sheet and the host activity.
 * Canceling the dialog finishes the host when it is an OrderDetailsActivity.
 */
package app.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.PaymentOptionSheetBinding
import app.download.state.FlagViewModel
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.DpConverter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.OrderDetailsActivity
import com.targetbatch.courses.R
import app.listener.BillingStateListener

class BillingSummarySheet : BottomSheetDialogFragment() {

    private lateinit var binding: PaymentOptionSheetBinding
    /**
     * Kept as fields, not locals, because populateAmounts sets them once and the option observer
     * reads them again for every toggle to recompute the saving percentage.
     */
    private var googleBillingAmount: Double = 0.0
    private var savingsAmount: Double = 0.0
    private lateinit var viewModel: FlagViewModel
    /**
     * Set only by newInstance and never stored in the arguments bundle, so a fragment the system
     * recreates from its arguments alone has a null listener and the selection callback is
     * skipped.
     */
    private var listener: BillingStateListener? = null

    companion object BillingSummarySheetFactory {

        /**
         * The amounts and strings go into the arguments bundle under the same keys populateAmounts
         * reads back, so a mismatch between the two places silently yields 0.0 or null.
         */
        fun newInstance(totalPayableAmt: Double, googlePlayPayableAmt: Double, paymentGateway: String,
            currencySymbol: String, digitalCoin: String, flagStateListener: BillingStateListener?
        ): BillingSummarySheet {
            val args = Bundle().apply {
                putDouble("TOTAL_PAYABLE_AMOUNT", totalPayableAmt)
                putDouble("TOTAL_PAYABLE_GOOGLE_BILLING_AMOUNT", googlePlayPayableAmt)
                putString("PAYMENT_GATEWAY", paymentGateway)
                putString("CURRENCY_SYMBOL", currencySymbol)
                putString("DIGITAL_COIN", digitalCoin)
            }
            return BillingSummarySheet().apply {
                arguments = args
                listener = flagStateListener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run in onCreate, before onCreateDialog builds the dialog, or the theme would not
        // apply to it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The show listener runs after the content view is attached and laid out, which is why
        // binding, set in onCreateView, is initialized and binding.root.height is nonzero here.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // Material components name the outermost sheet layer "design_bottom_sheet"
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout

            val behavior = BottomSheetBehavior.from(bottomSheet)

            // Peek at the full measured height of the sheet content
            val peekHeightPx = binding.root.height

            // Using the whole content height as the peek height makes the collapsed state already
            // display the entire sheet, so the user never has to drag it up to reach the button.
            behavior.peekHeight = peekHeightPx
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = PaymentOptionSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) ties the flags to this fragment, so they are created fresh for
        // each sheet and shared only with the data-bound layout set on the next line.
        viewModel = ViewModelProvider(this)[FlagViewModel::class.java]
        binding.setPaymentOption(viewModel)
        // populateAmounts must come before observeViewModel: the option observer fires with the
        // current value at once and then needs googleBillingAmount and savingsAmount already set.
        populateAmounts()
        observeViewModel()
    }

    private fun populateAmounts() {

        val app = ApplicationLevel.getInstance()
        val payableAmount = arguments?.getDouble("TOTAL_PAYABLE_AMOUNT")
        val currencySymbol = arguments?.getString("CURRENCY_SYMBOL")
        // Bundle.getDouble returns 0.0 for a missing key, and the elvis only covers a null
        // arguments bundle.
        googleBillingAmount = arguments?.getDouble("TOTAL_PAYABLE_GOOGLE_BILLING_AMOUNT") ?: 0.0
        // Saving is Play amount minus direct amount, for example 120.0 minus 100.0 gives 20.0; if
        // the direct amount is larger the result is negative and is shown as is.
        savingsAmount = googleBillingAmount - (payableAmount?: 0.0)

        binding.apply {
            this.txtDiscount.text = app.getFormattedLocalizedString(R.string.save_amount, "save_amount",
                currencySymbol + (DpConverter.formatDecimal(AppUtils.round2(savingsAmount))))

            // A null gateway string is passed straight into the formatted text.
            this.txtLabel.text = app.getFormattedLocalizedString(R.string.pay_directly_via, "pay_directly", arguments?.getString("PAYMENT_GATEWAY"))

            this.txtAmount.text = app.getFormattedLocalizedString(R.string.payable_amount, "payable_amount", currencySymbol,
                DpConverter.formatDecimal(AppUtils.round2(payableAmount?: 0.0)))

            // txtAmount shows the direct amount and txtAmount1 the Play amount, both with the same
            // template, currency symbol and rounding.
            this.txtAmount1.text = app.getFormattedLocalizedString(R.string.payable_amount, "payable_amount", currencySymbol,
                DpConverter.formatDecimal(AppUtils.round2(googleBillingAmount)))

            this.txtLabel2.text = app.getLocalizedString(R.string.pay_via_google_play, "google_billing_pay")

            this.txtNote.text = app.getFormattedLocalizedString(R.string.default_payment_msg1, "promocode_applicable", arguments?.getString("DIGITAL_COIN"))

            this.txtLabel1.text = app.getLocalizedString(R.string.play_with_supported_method, "supported_method")

            this.txtLabel4.text = app.getLocalizedString(R.string.billing_payment_msg1, "earn_play_points")

            this.txtLabel3.text = app.getLocalizedString(R.string.play_with_supported_method, "supported_method")

            this.firstBtn.text = app.getLocalizedString(R.string.proceed_to_payment, "proceed_to_payment")
        }

    }

    private fun observeViewModel() {
        // Cancel, from back press or an outside touch, closes the host activity too, while a plain
        // dismiss further down does not.
        dialog?.setOnCancelListener {
            finishHostActivity()
        }
        viewModel.getCompletedFlag().observe(
            viewLifecycleOwner,
            object : androidx.lifecycle.Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // Only true triggers anything; false is ignored, so resetting the flag leaves
                    // the sheet and host open.
                    if (t) {
                        dialog?.dismiss()
                        finishHostActivity()
                    }
                }
            })


        // Highlight the selected payment option and update the savings label
        viewModel.getProgressVisible().observe(
            viewLifecycleOwner,
            object : androidx.lifecycle.Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // True selects the second option with a neutral no-saving hint; false selects
                    // the first and computes the saving percentage, so the radio buttons and
                    // backgrounds always flip together.
                    if (t) {
                        binding.secondRb.isChecked = true
                        binding.secondLayout1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_corner_blue)

                        binding.firstRb.isChecked = false
                        binding.firstLayout1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_corner_grey)

                        binding.txtHint.text = resources.getString(R.string.no_additional_saving)
                        binding.txtHint.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral50))
                        binding.txtHint.background = ContextCompat.getDrawable(requireContext(), R.color.colorNeutral95)
                    }
                    else {
                        binding.secondRb.isChecked = false
                        binding.secondLayout1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_corner_grey)

                        binding.firstRb.isChecked = true
                        binding.firstLayout1.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_rounded_corner_blue)

                        // With a saving of 20.0 on 120.0 the raw value is 16.666…, which goes
                        // through round2 and formatDecimal before the percent sign is added.
                        val savePercent = formatSavingPercent(savingsAmount, googleBillingAmount)
                        val percentageText = savePercent + "%"
                        binding.txtHint.text = AnalyticsTracker.getApplicationLevel().getFormattedLocalizedString(R.string.save_percentage,
                            "save_percentage", percentageText)
                        binding.txtHint.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorCheckGreen))
                        binding.txtHint.background = ContextCompat.getDrawable(requireContext(), R.color.colorCheckGreen50)
                    }
                }
            })

        viewModel.getErrorVisible().observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    // Passes the current option flag to the listener, so that flag must already
                    // have a value whenever this one turns true.
                    listener?.onPaymentMethodSelected(viewModel.getProgressVisible().value!!)
                    dialog?.dismiss()

                }
            }
        })
    }

    private fun finishHostActivity() {
        // Any other host activity is left open.
        if (activity is OrderDetailsActivity) {
            (activity as OrderDetailsActivity).finish()
        }
    }

    private fun formatSavingPercent(numerator: Double, denominator: Double): String {
        // A zero Play amount makes this Double division give NaN or Infinity instead of throwing,
        // and that value flows into the hint text.
        val rawPercent = (numerator / denominator) * 100
        val rounded = AppUtils.round2(rawPercent)
        return DpConverter.formatDecimal(rounded)
    }


}
