/*
 * Shows a bottom sheet listing the promo codes from a PromoCodeModel passed in the arguments, with
 * a text field for typing a code. onViewCreated localizes the labels, chooses a currency symbol,
 * moves the best code to the front of the list and hands the list to PromoCodeAdapter, or shows an
 * empty-state layout when there are no codes. Applying a typed code is passed on to the host
 * activity or its summary fragment. The host then calls showInvalidState or resetInput to switch
 * the input card between its error state and its normal state.
 */
package app.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.binding.PromoCodeBinding
import app.reader.adapters.PromoCodeAdapter
import app.util.AppPreferences
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.galridex.reader.models.PromoCodeModel
import com.targetbatch.courses.R

class PromoCodeSheet : BottomSheetDialogFragment() {
    private lateinit var sessionUtility: AppPreferences
    private val logTag = "PromoCodeBottomSheetFragment"
    lateinit var binding: PromoCodeBinding

    companion object PromoCodeSheetFactory {

        fun newInstance(promoCodeResponse: PromoCodeModel?, totalPayableAmt: Double): PromoCodeSheet {
            val args = Bundle().apply {
                putParcelable("RESPONSE_PROMO_CODE", promoCodeResponse)
                putDouble("TOTAL_PAYABLE_AMOUNT", totalPayableAmt)
            }
            return PromoCodeSheet().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_promo_codes, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindText()

        sessionUtility = AppPreferences.getInstance(requireActivity())
        val promoCodeResponse = arguments?.getParcelable<PromoCodeModel>("RESPONSE_PROMO_CODE")
        // An empty organization currency code falls back to the string resource, and any other
        // value is used as the symbol.
        val currencySymbol: String = with(sessionUtility.orgCurrencyCode) {
            if (isEmpty()) {
                resources.getString(R.string.currency_symbol)
            } else {
                this
            }
        }

        val applicablePromoCodes = promoCodeResponse?.applicablePromoCodes
        // Covers both a null model and an empty code list, so the non-null assertions in the else
        // branch are reached only when codes exist.
        if (applicablePromoCodes.isNullOrEmpty()) {
            binding.promoCodesLayout.visibility = View.GONE
            binding.noPromoCodesLayout.visibility = View.VISIBLE
        } else {
            binding.promoCodesLayout.visibility = View.VISIBLE
            binding.noPromoCodesLayout.visibility = View.GONE

            val codesModel = promoCodeResponse!!
            // The cast reuses the model's own list, so the reordering below changes the list
            // inside the parcelled argument in place.
            val promoList = codesModel.applicablePromoCodes!! as ArrayList<ApplicablePromoCodesItem>
            var bestPromoCodeIndex = -1
            for ((index, promo) in promoList.withIndex()) {
                // ignoreCase is false, so only an exact case match counts, and the first match
                // wins.
                if (promo.code.equals(codesModel.bestPromoCode, false)) {
                    bestPromoCodeIndex = index
                    break
                }
            }
            // Move the best promo code to the top of the list
            var bestPromoCode: ApplicablePromoCodesItem? = null
            // Index 0 is already at the top and -1 means no match, so the list moves only for
            // later matches; for [A, B, C] with best C, index 2 gives [C, A, B].
            if (bestPromoCodeIndex > 0) {
                bestPromoCode = promoList[bestPromoCodeIndex]
                promoList.removeAt(bestPromoCodeIndex)
                promoList.add(0, bestPromoCode)
            }


            // The adapter gets the best code name and the total payable amount, read again from
            // the arguments, next to the reordered list.
            binding.promoCodesList.adapter = PromoCodeAdapter(
                requireActivity(), currencySymbol,
                codesModel.bestPromoCode, this.arguments!!.getDouble("TOTAL_PAYABLE_AMOUNT"),
                promoList)
        }

        binding.clearButton.setOnClickListener {
            resetInput()
        }


        binding.applyText.setOnClickListener {

            // An empty field does nothing, with no error state shown.
            if (binding.promoCodeEdit.text == null || binding.promoCodeEdit.text!!.isEmpty()) {
                return@setOnClickListener
            } else if (activity is OrderDetailsActivity) {
                (activity as OrderDetailsActivity).applyPromoCode(binding.promoCodeEdit.text.toString())
            } else { // Summary fragment is opened from Billing details activity
                (activity as BillingDetailsActivity).summaryFragment?.applyPromoCode(binding.promoCodeEdit.text.toString())
            }
        }

    }

    /**
     * Returns the card to its normal look and empties the field; the clear button calls it, and it
     * is public for the host as well.
     */
    fun resetInput() {
        binding.invalidPromoText.visibility = View.GONE
        binding.clearButton.visibility = View.GONE
        binding.applyText.visibility = View.VISIBLE
        binding.cardCode.strokeColor = ContextCompat.getColor(requireContext(), us.zoom.videomeetings.R.color.colorPrimary)
        binding.promoCodeEdit.setText("")
    }

    /**
     * Hides Apply and shows Clear, so after a rejected code the user must clear the field through
     * resetInput before Apply appears again.
     */
    fun showInvalidState() {
        binding.invalidPromoText.visibility = View.VISIBLE
        binding.clearButton.visibility = View.VISIBLE
        binding.applyText.visibility = View.GONE
        binding.cardCode.strokeColor = ContextCompat.getColor(requireContext(), R.color.colorError40)
    }

    private fun bindText() {
        // Each label takes its localized text from ApplicationLevel by key, with the string
        // resource passed next to the key.
        val appInstance = ApplicationLevel.getInstance()

        binding.applyText.text = appInstance.getLocalizedString(R.string.apply, "apply")
        binding.availableOffersText.text = appInstance.getLocalizedString(R.string.available_offers, "available_offers")
        binding.promoCodeEdit.hint = appInstance.getLocalizedString(R.string.enter_promo_code, "enter_promo_code")
        binding.oopsNoPromoText.text = appInstance.getLocalizedString(R.string.oops_nno_promo_codes_available, "oops_nno_promo_codes_available")
        binding.invalidPromoText.text = appInstance.getLocalizedString(R.string.invalid_promo_code_try_again, "invalid_promo_code_try_again")
    }

}
