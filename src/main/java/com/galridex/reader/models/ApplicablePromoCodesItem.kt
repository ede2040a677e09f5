/*
 * Carries one promo code offer and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel writes the five fields with writeValue in constructor order, and CREATOR reads
 * them back in that same order. A field added later must therefore take the same position on both
 * sides.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable

/** A promo code the learner may apply to the cart, with its percentage, cap and the amount payable after it. */
class ApplicablePromoCodesItem(
    var id: String? = null,
    var code: String? = null,
    var discountValue: Double? = null,
    var maxDiscountValue: Double? = null,
    var discountedAmount: Double? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id); dest.writeValue(code); dest.writeValue(discountValue); dest.writeValue(maxDiscountValue)
        dest.writeValue(discountedAmount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApplicablePromoCodesItem> {
        override fun createFromParcel(p: Parcel): ApplicablePromoCodesItem {
            // readValue with the class's loader rebuilds each boxed value, and a stored null comes
            // back as null.
            val cl = ApplicablePromoCodesItem::class.java.classLoader
            return ApplicablePromoCodesItem(p.readValue(cl) as String?, p.readValue(cl) as String?, p.readValue(cl) as Double?,
                p.readValue(cl) as Double?, p.readValue(cl) as Double?)
        }

        override fun newArray(size: Int) = arrayOfNulls<ApplicablePromoCodesItem>(size)
    }
}
