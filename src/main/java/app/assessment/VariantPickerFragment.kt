/*
 * Presents product variants in a bottom sheet as a vertical list of pricing plans, priced in the
 * organisation's currency code. The caller creates it with newInstance, then calls setVariants,
 * which clears every selection flag and stores the list both in a field and in the arguments, and
 * then shows it. onCreate reads the list back from the arguments, and onViewCreated attaches the
 * adapter. The enroll button dismisses the sheet and reports the first selected variant, or null,
 * to the callback.
 */
package app.assessment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.PickPlanBottomSheetBinding
import app.reader.adapters.PricingPlanAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.ProductVariantOld
import com.targetbatch.courses.R

class VariantPickerFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): VariantPickerFragment {
            return VariantPickerFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Filled by setVariants, or from the arguments in onCreate, where it is replaced by whatever
     * the arguments hold.
     */
    private var variants: ArrayList<ProductVariantOld>? = null
    private var currencyCode: String? = null
    private val applicationLevel: ApplicationLevel = ApplicationLevel.getInstance()

    /**
     * Set through setOnVariantSelected before the sheet is shown. A sheet re-created by the system
     * has none, and its button only closes it.
     */
    lateinit var onVariantSelectedCallBack: (ProductVariantOld?) -> Unit
    private lateinit var binding: PickPlanBottomSheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // The arguments outlive a system re-creation of the fragment, unlike this field, so the
        // same list returns here; a missing key gives null.
        variants = arguments?.getSerializable("variants") as ArrayList<ProductVariantOld>?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Sets the collapsed height to the full measured root layout, so the sheet opens
            // showing all of it.
            behavior.peekHeight = binding.rootLayout.height
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PickPlanBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing currency code reaches the adapter as an empty string.
        currencyCode = applicationLevel.getPrefs().getOrgCurrencyCode()
        binding.titleText.setText(
            applicationLevel.getSpString(
                R.string.pick_a_plan,
                "pick_a_plan"
            )
        )
        binding.button.setText(
            applicationLevel.getSpString(
                R.string.enroll_now,
                "enroll_now"
            )
        )
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        // setVariants must be called before the sheet is shown; it keeps the list in the
        // arguments. A null or empty list attaches no adapter.
        variants?.let { variantList ->
            if (variantList.isNotEmpty()) {
                val pricingPlanAdapter =
                    PricingPlanAdapter(requireContext(), variantList, currencyCode ?: "")
                binding.planList.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                binding.planList.adapter = pricingPlanAdapter
            }
        }

        binding.button.setOnClickListener {
            dismiss()
            // The sheet is dismissed before the callback runs. find returns the first selected
            // variant, or null when none is selected or no adapter is attached.
            if (::onVariantSelectedCallBack.isInitialized) onVariantSelectedCallBack.invoke(
                (binding.planList.adapter as? PricingPlanAdapter)?.mDataList?.find { it.isSelected }
            )
        }

        binding.planList.setOnTouchListener(@SuppressLint("ClickableViewAccessibility")
        object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Stops the parent, including the bottom sheet's drag handling, from taking the
                // gesture, and feeds the event straight to the list so it can scroll. Returning
                // true marks every touch as handled here.
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                v?.onTouchEvent(event)
                return true
            }
        })
    }

    fun setOnVariantSelected(onVariantSelectedCallBack: (ProductVariantOld?) -> Unit) {
        this.onVariantSelectedCallBack = onVariantSelectedCallBack
    }

    /**
     * Selection flags are cleared on the caller's own objects, so the caller's list is changed too
     * and no plan starts out selected.
     */
    fun setVariants(variants: ArrayList<ProductVariantOld>?) {
        variants?.forEach {
            it.isSelected = false
        }
        this.variants = variants
        // The arguments hold the empty Bundle set in newInstance; if they were null, only the
        // field would be set and the list would not survive re-creation.
        arguments?.putSerializable("variants", variants)
    }
}
