/*
 * Shows a list of pricing plan cards, one per product, each with a radio button. The constructor
 * marks the first product as selected. onBindViewHolder renders each product's first validity
 * variant, picking its text and which labels show by its pricing plan type. It also colours the
 * card and sets the radio button from the product's isSelected flag. A tap on the card or its
 * radio button goes through selectItem, which moves the flag onto that product and rebinds every
 * row; the flags live on the shared mDataList objects, so whoever holds the list can read the
 * chosen plan.
 */
package app.reader.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.ProductVariantOld
import com.galridex.reader.entities.ValidityVariantOld
import com.targetbatch.courses.R
import app.util.AppPreferences

/**
 * mDataList is held by reference and its items' isSelected flags are changed in place.
 * mCurrencySymbol is put directly in front of every price and fee shown.
 */
class PricingPlanAdapter
    (
        private val mContext: Context,
        val mDataList: ArrayList<ProductVariantOld>,
        private val mCurrencySymbol: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val appLevel = ApplicationLevel.getInstance()
    private val settings = AppPreferences.getInstance(mContext)
    // Overwritten on each bind with the bound product's first variant, so it only carries a
    // variant through one onBindViewHolder call; a read outside a bind sees whichever row was
    // bound last.
    private lateinit var selectedVariant: ValidityVariantOld
    // Resolved once when the adapter is built and reused as the small second line of every HTML
    // price.
    private val excludingTaxesLabel: String = appLevel.getLocalizedString(R.string.excluding_taxes, "excluding_taxes")
    // Preselects the first plan so one card is highlighted before any tap; an empty list is left
    // with nothing selected.
    init {
        if (mDataList.size > 0) {
            mDataList[0].isSelected = true
        }
    }

    // Ids equal positions, so they identify items only while the list order stays the same.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PricingViewHolder
        val product = mDataList[position]
        // Only the first validity variant is shown, and a product with an empty validityVariants
        // list throws here.
        selectedVariant = product.validityVariants[0]
        viewHolder.planName.text = product.productType
        viewHolder.planSubText.text = selectedVariant.label

        // pricingPlanType is matched by exact string, and any other value falls to the else
        // branch, which shows a plain price. Each branch sets the visibility of planTotal,
        // setupFeeLabel and freeTrialLabel itself, because a recycled holder keeps whatever
        // visibility an earlier row left.
        when {
            selectedVariant.pricingPlanType == "FREE" -> {
                viewHolder.planDetails.text = appLevel.getLocalizedString(R.string.free, "free")
                viewHolder.setupFeeLabel.visibility = View.GONE
                viewHolder.freeTrialLabel.visibility = View.GONE
                viewHolder.planTotal.visibility = View.GONE
            }
            selectedVariant.pricingPlanType == "RECURRING" -> {
                viewHolder.planTotal.visibility = View.GONE
                // With a pre-tax price, the text holds a line break and a small excluding-taxes
                // note, so it goes through Html.fromHtml; otherwise the gross price is shown as
                // plain text. "Every" in the label becomes "/", so for example "$" + "10" + "Every
                // month" shows "$10/ month".
                if (selectedVariant.priceWithoutTax != null) {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.priceWithoutTax +
                            selectedVariant.label.replace("Every", "/") +
                            "<br/> <small>$excludingTaxesLabel</small>")
                    viewHolder.planDetails.text = Html.fromHtml(rawLabelHtml)
                } else {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.price) +
                            selectedVariant.label.replace("Every", "/")
                    viewHolder.planDetails.text = rawLabelHtml
                }
                if (selectedVariant.isFreeTrial) {
                    val rawLabel = appLevel.getFormattedLocalizedString(R.string.free_trial, "free_trial", selectedVariant.trialDays)
                    viewHolder.freeTrialLabel.text = rawLabel
                    viewHolder.freeTrialLabel.visibility = View.VISIBLE
                } else {
                    viewHolder.freeTrialLabel.visibility = View.GONE
                }
                // setupFee is compared as text, so only the exact string "0" counts as no fee and
                // hides the label.
                if (selectedVariant.setupFee != "0") {
                    val rawLabel = appLevel.getFormattedLocalizedString(R.string.set_up_fee, "set_up_fee", mCurrencySymbol, selectedVariant.setupFee)
                    viewHolder.setupFeeLabel.text = rawLabel
                    viewHolder.setupFeeLabel.visibility = View.VISIBLE
                } else {
                    viewHolder.setupFeeLabel.visibility = View.GONE
                }
            }
            selectedVariant.pricingPlanType == "INSTALMENT" -> {
                viewHolder.planTotal.visibility = View.VISIBLE
                // Turns recurPeriod into a plural unit. For example, 6 payments with "monthly"
                // give " x 6 months", while an unknown period gives " x 6" with no unit.
                val recurPeriod = if (selectedVariant.recurPeriod.equals("monthly")) " months" else if (selectedVariant.recurPeriod.equals("weekly")) " weeks" else ""
                val concatenatedText = " x " + selectedVariant.totalPayments + recurPeriod
                // With the coursesV2 organisation flag on, the product-type title is replaced by a
                // generic instalments title; the flag counts as off when absent.
                if(settings.getOrgFlagOr("coursesV2", false)){
                    viewHolder.planName.text = appLevel.getLocalizedString(R.string.pay_in_instalments, "pay_in_instalments")
                }
                viewHolder.setupFeeLabel.visibility = View.GONE
                viewHolder.freeTrialLabel.visibility = View.GONE

                if (selectedVariant.priceWithoutTax != null) {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.priceWithoutTax + " " + concatenatedText + "<br/> <small>$excludingTaxesLabel</small>")
                    viewHolder.planDetails.text = Html.fromHtml(rawLabelHtml)
                } else {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.price + concatenatedText)
                    viewHolder.planDetails.text = rawLabelHtml
                }

                // The total row shows oneTimePrice after the localized "total" label, as plain
                // text.
                val rawLabelHTMl = "${appLevel.getLocalizedString(R.string.total, "total")}: $mCurrencySymbol${selectedVariant.oneTimePrice}"
                viewHolder.planTotal.text = rawLabelHTMl
            }
            selectedVariant.pricingPlanType == "ONE_TIME" -> {
                viewHolder.planTotal.visibility = View.GONE
                viewHolder.setupFeeLabel.visibility = View.GONE
                viewHolder.freeTrialLabel.visibility = View.GONE
                if(settings.getOrgFlagOr("coursesV2", false)){
                    viewHolder.planName.text = appLevel.getLocalizedString(R.string.one_time_payment, "one_time_payment")
                }
                if (selectedVariant.priceWithoutTax != null) {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.priceWithoutTax + "<br/> <small>$excludingTaxesLabel</small>")
                    viewHolder.planDetails.text = Html.fromHtml(rawLabelHtml)
                } else {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.price)
                    viewHolder.planDetails.text = rawLabelHtml
                }
            }
            else -> {
                viewHolder.planTotal.visibility = View.GONE
                viewHolder.setupFeeLabel.visibility = View.GONE
                viewHolder.freeTrialLabel.visibility = View.GONE
                if (selectedVariant.priceWithoutTax != null) {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.priceWithoutTax + "<br/> <small>$excludingTaxesLabel</small>")
                    viewHolder.planDetails.text = Html.fromHtml(rawLabelHtml)
                } else {
                    val rawLabelHtml = (mCurrencySymbol + selectedVariant.price)
                    viewHolder.planDetails.text = rawLabelHtml
                }
            }
        }

        // Both the stroke colour and the radio state are set on every bind, so a recycled card
        // never keeps another product's highlight.
        if(product.isSelected){
            viewHolder.cardMain.strokeColor = ContextCompat.getColor(mContext, us.zoom.videomeetings.R.color.colorPrimary)
            viewHolder.radioButton.isChecked = true
        }
        else{
            viewHolder.cardMain.strokeColor = ContextCompat.getColor(mContext, R.color.dark_grey)
            viewHolder.radioButton.isChecked = false
        }

        // Listeners are replaced on every bind and capture this bind's position. Both routes end
        // in selectItem, so a tap on the card and a tap on the radio button act the same.
        viewHolder.itemView.setOnClickListener({ view -> onItemClicked(position, view) })
        viewHolder.radioButton.setOnClickListener({ view -> onRadioClicked(position, view) })
    }

    //Method to perform action on product clicked
    private fun onItemClicked(position: Int, view: View) {
        selectItem(position)
    }

    //Method to perform action on radio button clicked.
    private fun onRadioClicked(position: Int, view: View) {
        selectItem(position)
    }

    // Clears every product's flag before setting the tapped one, so after a tap one product is
    // selected. notifyDataSetChanged then rebinds all rows, because both the old and the new
    // selection must redraw.
    private fun selectItem(position: Int) {
        for (variant: ProductVariantOld in mDataList) {
            variant.isSelected = false
        }
        mDataList[position].isSelected = true
        this.notifyDataSetChanged()
    }

    // Inflated without attaching to the parent, since RecyclerView adds the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pricing_plan_item_new, parent, false)
        return PricingViewHolder(v)
    }

    // Looks up each child view once per holder; the !! makes a missing id in the layout fail when
    // the holder is created, not at bind.
    inner class PricingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val parentContainer: LinearLayoutCompat = itemView.findViewById<LinearLayoutCompat>(R.id.parent_container)!!
        val cardMain: MaterialCardView = itemView.findViewById<MaterialCardView>(R.id.card_main)!!
        val planName: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.plan_name_textview)!!
        val planSubText: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.plan_sub_text_textview)!!
        val planDetails: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.plan_details_textview)!!
        val planTotal: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.plan_total_amount)!!
        val freeTrialLabel: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.free_trial_label)!!
        val setupFeeLabel: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.setup_fee_label)!!
        val radioButton: AppCompatRadioButton = itemView.findViewById<AppCompatRadioButton>(R.id.pricing_plan_radio_button)!!
    }
}
