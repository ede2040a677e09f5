/*
 * Shows a bottom sheet that cannot be cancelled, telling the user they are already enrolled, with
 * one of three messages chosen from its arguments. A positive VALID_TILL wins and is shown as a
 * short date. Otherwise a positive TIME_REMAINING is shown in whole hours. Otherwise a generic
 * message is shown. Cancel closes the sheet and finishes the host activity. Continue closes the
 * sheet, shows a progress dialog and hands control back to the host, which must be an
 * OrderDetailsActivity, to start checkout.
 */
package app.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ConfirmDialogBinding
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.ProgressDialogHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.activity.OrderDetailsActivity
import com.targetbatch.courses.R

class AlreadyEnrolledFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * A null value is left out of the bundle, so getLong later returns 0 for it and the
         * message selection moves on to the next case.
         */
        fun newInstance(validTill: Long?, timeRemaining: Long?): AlreadyEnrolledFragment {
            return AlreadyEnrolledFragment().apply {
                arguments = Bundle().apply {
                    if (validTill != null) putLong("VALID_TILL", validTill)
                    if (timeRemaining != null) putLong("TIME_REMAINING", timeRemaining)
                }
            }
        }
    }

    private lateinit var binding: ConfirmDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_already_enrolled, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareViews()
        // With cancelling off, back presses and outside taps do nothing, so the sheet closes only
        // through one of the two buttons.
        isCancelable = false

        binding.cancelButton.setOnClickListener {
            AnalyticsTracker.trackEnrollmentCancelled()
            dismiss()
            // Cancelling ends the whole host screen, not just this sheet.
            requireActivity().finish()
        }

        binding.continueButton.setOnClickListener {
            dismiss()
            requireActivity().let {
                // The next lines cast the host to OrderDetailsActivity, so the host must be that
                // class or the cast throws. They record the view, clear billingCheckPending and
                // then call startCheckout, in that order.
                ProgressDialogHelper.showProgress(it)
                (requireActivity() as OrderDetailsActivity).trackOrderDetailsViewed()
                (requireActivity() as OrderDetailsActivity).billingCheckPending = false
                (requireActivity() as OrderDetailsActivity).startCheckout()
            }
        }

        // Show appropriate description
        when {
            (arguments?.getLong("VALID_TILL") ?: 0L) > 0L -> {
                // VALID_TILL is checked first, so when both values are positive, TIME_REMAINING is
                // ignored.
                val sValidTill = AppUtils.formatShortDate(arguments?.getLong("VALID_TILL") ?: 0L)
                binding.descriptionText.setText(getString(R.string.already_enrolled_alert_1, sValidTill))
            }

            (arguments?.getLong("TIME_REMAINING") ?: 0L) > 0L -> {
                // Division by 3600 is whole-number division and truncates: 7200 gives 2, 5399
                // gives 1, and any value from 1 to 3599 gives 0.
                val sTimeRemaining = ((arguments?.getLong("TIME_REMAINING") ?: 0L) / 3600)
                binding.descriptionText.setText(getString(R.string.already_enrolled_alert_2, sTimeRemaining))
            }

            else -> {
                // Reached when both values are absent, zero or negative.
                binding.descriptionText.setText(getString(R.string.already_enrolled_alert))
            }
        }
    }

    private fun prepareViews() {

    }
}
