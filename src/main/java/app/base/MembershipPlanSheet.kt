/*
 * Shows a bottom sheet that loads a membership, shows up to three recurring plans (yearly,
 * quarterly and monthly) with their prices and discounts, and starts checkout for the plan card
 * the user taps. newInstance stores the source and an optional preselected period in the
 * arguments. onViewCreated asks ApiClient for the membership, and its callback fills the views
 * through bindMembership, which first calls applyPlanHighlight and then wires each card to its
 * handle method. The handle methods check blockCashfree, log the click, hand off to
 * MembershipCheckout and dismiss the sheet.
 */
package app.base

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.api.ApiError
import app.binding.DialogMembershipBinding
import app.reader.adapters.BenefitsAdapter
import app.util.AnalyticsTracker
import app.util.ApiClient
import app.util.AppUtils
import app.util.DpConverter
import app.util.ImagePicker
import app.util.MembershipCheckout
import app.util.StoreKeys
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription
import com.targetbatch.courses.R

class MembershipPlanSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * The values go into the fragment arguments so they are still there if the system
         * recreates the sheet. When setDefaultPlan is null or empty, applyPlanHighlight only tags
         * the recommended plan and leaves every card in its normal colors.
         */
        fun newInstance(source: String?, setDefaultPlan: String? = null): MembershipPlanSheet {
            val sheet = MembershipPlanSheet()
            val args = Bundle()
            args.putString(StoreKeys.INSTANCE.sourceKey, source)
            args.putString(StoreKeys.INSTANCE.recurPeriodKey, setDefaultPlan)
            Log.d("dsadasdasd", "setDefaultPlan: $setDefaultPlan")
            sheet.arguments = args
            return sheet
        }
    }

    /**
     * Set in onCreateView. Any method that reads it, including the show listener in
     * configureBottomSheet, must run after the view exists.
     */
    private lateinit var binding: DialogMembershipBinding
    private val app: ApplicationLevel = ApplicationLevel.getInstance()
    /**
     * The gateway, the currency code and the multi-currency flag are read once from the session
     * when the sheet is built. Later changes to the session do not reach an instance that already
     * exists.
     */
    private val paymentGateway: String = app.sessionUtility.paymentGateway
    private val currencyCode: String = app.sessionUtility.orgCurrencyCode
    private val cashfreeAllowed = app.sessionUtility.isMultiCurrencySupported

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or the custom
        // bottom sheet style would not be applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The peek height is set when the dialog is shown, because the sheet container and the
        // measured layout height are not available before that.
        dialog.setOnShowListener { configureBottomSheet(this,it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogMembershipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtBenefitOne.text =
            app.getSpString(
                R.string.choose_a_membership_plan, "choose_a_membership_plan")
        // Tapping cardPlanTwo dismisses the sheet through onCloseClicked.
        binding.cardPlanTwo.setOnClickListener { onCloseClicked(this,it) }
        loadMembership()
    }

    private fun loadMembership() {
        val callback = object : ApiClient.MembershipCallback {
            override fun onSuccess(membership: MembershipModel) {
                // The response can arrive after the sheet is detached or its view is destroyed.
                // Binding at that point would touch a dead view, so late results are dropped.
                if (isAdded && view != null) bindMembership(membership)
            }
            override fun onError(error: ApiError?) {
                DpConverter.showMessage(error?.message)
                // The sheet is useless without a membership, so an error shows its message and
                // closes the sheet. The allowingStateLoss variant avoids an exception if the
                // activity has already saved its state.
                dismissAllowingStateLoss()
            }
        }
        ApiClient.fetchMembership(callback)
    }

    private fun bindMembership(membership: MembershipModel) {
        applyPlanHighlight(membership)
        binding.txtExpiry.text = membership.title
        ImagePicker.loadCourseImage(
            binding.imgClose,
            membership.coverImageUrl,
            R.drawable.membership_cover,
        )
        // Clearing the minimum height lets the benefits list shrink to fit its content.
        binding.rvFeatures.adapter = BenefitsAdapter(requireContext(), membership.benefits)
        binding.rvFeatures.minimumHeight = 0
        var totalPlans = 0

        // Each period is matched by exact, case-sensitive text. If two subscriptions share a
        // period, the first one is used for the card and for purchase, but the loop below sets the
        // labels for each one, so the last one's text stays on screen.
        val yearlyPlan = membership.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod.equals("yearly")
        }
        val quarterlyPlan = membership.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod.equals("quarterly")
        }
        val monthlyPlan = membership.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod.equals("monthly")
        }

        // A card stays visible only when its plan exists and is enabled. totalPlans ends as the
        // number of shown cards (0 to 3) and is sent with each click event.
        if (yearlyPlan?.enabled == true) totalPlans++ else binding.cardPlanOne.visibility = View.GONE
        if (quarterlyPlan?.enabled == true) totalPlans++ else binding.cardPlanFour.visibility = View.GONE
        if (monthlyPlan?.enabled == true) totalPlans++ else binding.cardPlanThree.visibility = View.GONE


        // These locals are captured by the click listeners. Each card therefore buys the
        // subscription found at bind time, even if it is null.
        val source = arguments?.getString(StoreKeys.INSTANCE.sourceKey)
        val sheet = this
        val yearly = yearlyPlan
        val quarterly = quarterlyPlan
        val monthly = monthlyPlan
        binding.cardPlanThree.setOnClickListener {
            sheet.handleMonthlyPlan(membership, sheet, totalPlans, source, monthly, it)
        }


        binding.cardPlanOne.setOnClickListener {
            sheet.handleAnnualPlan(membership, sheet, totalPlans, source, yearly,it)
        }

        binding.cardPlanFour.setOnClickListener {
            sheet.handleQuarterlyPlan(membership, sheet, totalPlans, source, quarterly,it)
        }

        // A membership with no currency falls back to the symbol for "INR".
        val currencySymbol = AppUtils.currencySymbol(membership.currency ?: "INR")
        
        // Labels are set for each subscription whose period is one of the three known values. Any
        // other period is skipped.
        membership.subscriptions?.forEach { subscription ->
            val rawAmount = subscription.subscriptionAmount ?: 0.0
            when {
                subscription.subscriptionRecurPeriod.equals("monthly") -> {
                    // The monthly price is shown as the raw amount, not passed through formatPrice
                    // the way the yearly and quarterly prices are.
                    binding.txtFooter.text = "$currencySymbol${subscription.subscriptionAmount}"
                    // The discount texts appear only for a discount above zero. When they do, the
                    // original price is struck through (OR keeps the existing paint flags) and the
                    // discounted amount is shown next to it.
                    if ((subscription.subscriptionDiscount ?: 0.0) > 0.0) {
                        binding.txtBenefitTwo.visibility = View.VISIBLE
                        binding.txtBenefitThree.visibility = View.VISIBLE

                        // toInt truncates, so a discount of 12.5 is shown as "12" followed by the
                        // per-discount text.
                        binding.txtBenefitTwo.text = "${subscription.subscriptionDiscount?.toInt()}" + app.getSpString(R.string.per_discount, "per_discount")
                        binding.txtFooter.paintFlags = binding.txtFooter.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.txtBenefitThree.text = "$currencySymbol${subscription.subscriptionDiscountedAmount} "
                    }
                    binding.txtNote.text = app.getSpString(R.string.monthly, "monthly")
                    binding.txtButton.text = app.getSpString(R.string.slash_month, "slash_month")
                    binding.txtBenefitFour.text = app.getSpString(R.string.recurring_monthly_billing, "recurring_monthly_billing")
                }
                subscription.subscriptionRecurPeriod.equals("yearly") -> {
                    // Yearly price is shown per month
                    binding.txtOldPrice.text = "$currencySymbol${DpConverter.formatPrice(rawAmount / 12.0)}"

                    // For example, an amount of 1200 with a discounted amount of 960 shows
                    // formatPrice(100.0) struck through and formatPrice(80.0) as the new monthly
                    // price. A discount above zero with no discounted amount shows
                    // formatPrice(0.0).
                    if ((subscription.subscriptionDiscount ?: 0.0) > 0.0) {
                        binding.txtTitle.visibility = View.VISIBLE
                        binding.txtSubtitle.visibility = View.VISIBLE
                        binding.txtTitle.text = "${subscription.subscriptionDiscount?.toInt()}" + app.getSpString(R.string.per_discount, "per_discount")
                        binding.txtOldPrice.paintFlags = binding.txtOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.txtSubtitle.text = "$currencySymbol${DpConverter.formatPrice((subscription.subscriptionDiscountedAmount ?: 0.0) / 12.0)} "
                    }
                    binding.txtDuration.text = app.getSpString(R.string.yearly, "yearly")
                    binding.txtDiscount.text = app.getSpString(R.string.slash_month, "slash_month")
                    // The billed total uses the discounted amount only when it is above zero;
                    // otherwise it uses the full amount. With 1200 and 960 the label ends in 960,
                    // and with 1200 and 0 it ends in 1200.
                    binding.txtPrice.text =
                        app.getSpString(R.string.billed_yearly, "billed_yearly") +
                            "$currencySymbol${if ((subscription.subscriptionDiscountedAmount ?: 0.0) > 0.0) subscription.subscriptionDiscountedAmount else subscription.subscriptionAmount}"
                }
                subscription.subscriptionRecurPeriod.equals("quarterly") -> {
                    // Quarterly price is shown per month
                    binding.txtTagline.text = "$currencySymbol${DpConverter.formatPrice(rawAmount / 3.0)}"
                    if ((subscription.subscriptionDiscount ?: 0.0) > 0.0) {
                        binding.txtBadge.visibility = View.VISIBLE
                        binding.txtTotal.visibility = View.VISIBLE
                        binding.txtBadge.text = "${subscription.subscriptionDiscount?.toInt()}" + app.getSpString(R.string.per_discount, "per_discount")

                        binding.txtTagline.paintFlags = binding.txtTagline.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.txtTotal.text = "$currencySymbol${DpConverter.formatPrice((subscription.subscriptionDiscountedAmount ?: 0.0) / 3.0)} "
                    }
                    binding.txtHint.text = app.getSpString(R.string.quarterly, "quarterly")
                    binding.txtCaption.text = app.getSpString(R.string.slash_month, "slash_month")
                    binding.txtSavings.text =
                        app.getSpString(R.string.billed_every_3_months, "billed_every_3_months") +
                            "$currencySymbol${if ((subscription.subscriptionDiscountedAmount ?: 0.0) > 0.0) subscription.subscriptionDiscountedAmount else subscription.subscriptionAmount}"
                }
            }
        }
        // The content layout is swapped for the plans layout only after every label, visibility
        // and listener has been set.
        binding.layoutContent.visibility = View.GONE
        binding.layoutPlans.visibility = View.VISIBLE
    }

    private fun handleMonthlyPlan(
        membership: MembershipModel,
        sheet: MembershipPlanSheet,
        totalPlans: Int,
        source: String?,
        monthly: Subscription?,
        view: View?
    ) {
        // When memV1 is true the check short-circuits, so blockCashfree is not called and no
        // message appears. Otherwise the purchase goes ahead only if the gateway is not blocked,
        // and a blocked tap leaves the sheet open.
        if (membership.memV1 || !sheet.blockCashfree(sheet.paymentGateway)) {
            AnalyticsTracker.trackMembershipPlanClick(
                "monthly",
                totalPlans,
                ApplicationLevel.getInstance().sessionUtility.isLoggedIn,
                source,
                membership.id)
            // The sheet is dismissed right after checkout is started. The activity is passed
            // separately, so checkout does not depend on this fragment staying attached.
            MembershipCheckout.purchaseMembership(
                sheet.requireActivity(), sheet.app.sessionUtility, monthly, membership, null)
            sheet.dismissAllowingStateLoss()
        }
    }

    private fun handleAnnualPlan(
        membership: MembershipModel,
        sheet: MembershipPlanSheet,
        totalPlans: Int,
        source: String?,
        yearly: Subscription?,
        view: View?
    ) {
        if (membership.memV1 || !sheet.blockCashfree(sheet.paymentGateway)) {
            AnalyticsTracker.trackMembershipPlanClick(
                "annual",
                totalPlans,
                ApplicationLevel.getInstance().sessionUtility.isLoggedIn,
                source,
                membership.id)
            MembershipCheckout.purchaseMembership(
                sheet.requireActivity(), sheet.app.sessionUtility, yearly, membership, null)
            sheet.dismissAllowingStateLoss()
        }
    }

    private fun handleQuarterlyPlan(
        membership: MembershipModel,
        sheet: MembershipPlanSheet,
        totalPlans: Int,
        source: String?,
        quarterly: Subscription?,
        view: View?
    ) {
        if (membership.memV1 || !sheet.blockCashfree(sheet.paymentGateway)) {
            AnalyticsTracker.trackMembershipPlanClick(
                "quarter",
                totalPlans,
                ApplicationLevel.getInstance().sessionUtility.isLoggedIn,
                source,
                membership.id)
            MembershipCheckout.purchaseMembership(
                sheet.requireActivity(), sheet.app.sessionUtility, quarterly, membership, null)
            sheet.dismissAllowingStateLoss()
        }
    }


    private fun applyPlanHighlight(membership: MembershipModel) {
        // The preselected period comes from the arguments set in newInstance. It is read once per
        // bind.
        val setDefaultPlan = arguments?.getString(StoreKeys.INSTANCE.recurPeriodKey)

        if (setDefaultPlan.isNullOrEmpty()) {
            // No preselected plan: only tag the recommended one
            if (membership.recommendedPlan?.isNotEmpty() == true) {
                val recommendedLabel: String =
                    app.getSpString(R.string.recommended, "recommended")
                when {
                    (membership.recommendedPlan == "yearly") -> {
                        binding.txtLegal.text = recommendedLabel
                        binding.txtLegal.visibility = View.VISIBLE
                    }

                    (membership.recommendedPlan == "monthly") -> {
                        binding.txtFootnote.text = recommendedLabel
                        binding.txtFootnote.visibility = View.VISIBLE
                    }

                    (membership.recommendedPlan == "quarterly") -> {
                        binding.txtStatus.text = recommendedLabel
                        binding.txtStatus.visibility = View.VISIBLE
                    }
                }
            }
            // Returning here means a preselected plan and a recommended label never show together.
            return
        }

        // The fill and stroke color comes from a resource in the us.zoom.videomeetings package,
        // not from this module's R.
        val primaryColor =
            ContextCompat.getColor(requireContext(), us.zoom.videomeetings.R.color.colorPrimary)

        // Only "yearly" and "monthly" are matched by name, so any other non-empty value, for
        // example "weekly", highlights the quarterly card (cardPlanFour). The text colors are
        // changed here and never reset.
        when (setDefaultPlan) {
            "yearly" -> {
                binding.cardPlanOne.setCardBackgroundColor(primaryColor)
                binding.cardPlanOne.strokeColor = primaryColor

                binding.txtDuration.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral90))
                binding.txtDiscount.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtOldPrice.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
            }

            "monthly" -> {
                binding.cardPlanThree.setCardBackgroundColor(primaryColor)
                binding.cardPlanThree.strokeColor = primaryColor

                binding.txtNote.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtBenefitTwo.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtBenefitThree.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtBenefitFour.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral90))
                binding.txtButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtFooter.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
            }

            else -> {
                binding.cardPlanFour.setCardBackgroundColor(primaryColor)
                binding.cardPlanFour.strokeColor = primaryColor

                binding.txtHint.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtBadge.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral95))
                binding.txtTotal.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtSavings.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral90))
                binding.txtCaption.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
                binding.txtTagline.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral99))
            }
        }
    }

    // Returns true (and shows a message) when memberships can't be bought through cashfree
    private fun blockCashfree(paymentGateway: String): Boolean {
        // The check is case-sensitive, so "Cashfree" is not blocked. Memberships are refused only
        // when the gateway is exactly "cashfree" and multi-currency support is off.
        if (!cashfreeAllowed && paymentGateway.equals("cashfree", ignoreCase = false)) {
            DpConverter.showMessage(
                app.getSpString(
                    R.string.membership_not_allowed_cashfree,
                    "membership_not_allowed_cashfree"))
            return true
        }
        return false
    }

    private fun onCloseClicked(sheet: MembershipPlanSheet, it: View) {
        sheet.dismiss()
    }

    private fun configureBottomSheet(sheet: MembershipPlanSheet, di: DialogInterface) {
        // The cast relies on onCreateDialog returning a BottomSheetDialog, which
        // BottomSheetDialogFragment supplies. The container is the standard Material view with id
        // design_bottom_sheet.
        val bottomSheet = (di as BottomSheetDialog)
            .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The peek height is set to the root layout's height measured when the dialog is shown, so
        // the sheet opens showing that much of the content.
        behavior.peekHeight = sheet.binding.rootLayout.height
    }
}
