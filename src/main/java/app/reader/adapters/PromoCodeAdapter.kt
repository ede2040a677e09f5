/*
 * Lists the promo codes that apply to a cart, each showing its code, a savings line, a description
 * of its percent discount and cap, and an Apply button. A code matching searchCode gets a
 * recommended badge when more than one code is listed. Apply hands the code back to the hosting
 * activity. An OrderDetailsActivity host applies it directly; any other host is cast to
 * BillingDetailsActivity and its summary fragment applies it.
 */
package app.reader.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.targetbatch.courses.R
import app.binding.ItemPromoCodeBinding
import app.util.DisplayUtils
import app.util.DpConverter

class PromoCodeAdapter (private val activity: Activity, private val currenySymbol: String, private val searchCode: String?, private val cartTotal: Double, private val items: ArrayList<ApplicablePromoCodesItem>)
    : RecyclerView.Adapter<PromoCodeAdapter.PromoViewHolder>() {

    private val logTag = "PromoCodeAdapter"
    private val appLevel = ApplicationLevel.getInstance()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val binding = ItemPromoCodeBinding.inflate(LayoutInflater.from(activity), parent, false)
        return PromoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        bindLabels(holder)
        val coupon = items[position]
        holder.binding.txtCoupanCode.text = coupon.code
        // discountedAmount is taken as the cart total after the coupon, so the difference is the
        // saving. For example, cartTotal 500 and discountedAmount 450 show a saving of 50, and a
        // missing amount counts as 0, which shows the whole cart total.
        holder.binding.txtCoupanDiscount.text = "${appLevel.getLocalizedString(R.string.save, "save")} $currenySymbol${DpConverter.formatNumber(cartTotal - (coupon.discountedAmount ?: 0.0))}"

        //if search code exists in available codes, mark it as recommended
        if (coupon.code.equals(searchCode, false) && items.size > 1) {
            holder.binding.txtRecommended.visibility = View.VISIBLE
        } else {
            holder.binding.txtRecommended.visibility = View.GONE
        }
        // Built as HTML so the code, the percentage and the cap appear in bold; setHtmlText
        // renders the tags.
        DisplayUtils.setHtmlText(holder.binding.txtDescription, "${appLevel.getLocalizedString(R.string.use, "use")} <b>${coupon.code}</b> " +
                "${appLevel.getLocalizedString(R.string.and_get_upto, "and_get_upto")} " +
                "<b>${DpConverter.formatNumber(coupon.discountValue)}% ${appLevel.getLocalizedString(us.zoom.videomeetings.R.string.off, "off")}</b>. " +
                "${appLevel.getLocalizedString(R.string.max_discount, "max_discount")}: " +
                "<b>$currenySymbol${DpConverter.formatNumber(coupon.maxDiscountValue)}</b>")

        holder.binding.txtApply.setOnClickListener {
            if (activity is OrderDetailsActivity) {
                activity.applyPromoCode(coupon.code)

            } else {
                (activity as BillingDetailsActivity).summaryFragment?.applyPromoCode(coupon.code)
            }
        }
    }

    /**
     * These labels do not depend on the coupon, but they are set again on each bind.
     */
    private fun bindLabels(holder: PromoViewHolder) {
        holder.binding.txtRecommended.text = appLevel.getLocalizedString(R.string.recommended, "recommended")
        holder.binding.txtApply.text = appLevel.getLocalizedString(R.string.apply, "apply")
    }

    class PromoViewHolder(val binding: ItemPromoCodeBinding) : RecyclerView.ViewHolder(binding.root)
}
