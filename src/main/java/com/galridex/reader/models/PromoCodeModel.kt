/*
 * Carries a checkout's promo codes through Android parcels: writeToParcel writes the four fields
 * in declaration order, and CREATOR.createFromParcel reads them back in that same order.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable

/** The promo codes applicable to a checkout and the best of them. */
class PromoCodeModel(
    var bestPromoCode: String? = null,
    var minOnePromoPresent: Boolean? = null,
    var applicablePromoCodes: List<ApplicablePromoCodesItem?>? = null,
    var message: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags each value with its type, so a null code or flag comes back as null; the
        // reads in createFromParcel follow this order, so a new field must be added at the same
        // position in both.
        dest.writeValue(bestPromoCode); dest.writeValue(minOnePromoPresent); dest.writeTypedList(applicablePromoCodes)
        dest.writeValue(message)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PromoCodeModel> {
        override fun createFromParcel(p: Parcel): PromoCodeModel {
            val cl = PromoCodeModel::class.java.classLoader
            return PromoCodeModel(p.readValue(cl) as String?, p.readValue(cl) as Boolean?,
                p.createTypedArrayList(ApplicablePromoCodesItem.CREATOR), p.readValue(cl) as String?)
        }

        override fun newArray(size: Int) = arrayOfNulls<PromoCodeModel>(size)
    }
}
