/*
 * Holds the backend's verdict on one applied promo code and makes it Parcelable so it can pass
 * between screens. writeToParcel writes id, code, discount, total and valid with writeValue, which
 * keeps nulls. createFromParcel reads them back in the same order with matching casts.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable

/** The backend's answer to applying a promo code: whether it is valid, its discount and the total after it. */
class AppliedPromoCode(
    var id: String? = null,
    var code: String? = null,
    var discount: Double? = null,
    var total: Double? = null,
    var valid: Boolean? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id); dest.writeValue(code); dest.writeValue(discount); dest.writeValue(total); dest.writeValue(valid)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AppliedPromoCode> {
        override fun createFromParcel(p: Parcel): AppliedPromoCode {
            val cl = AppliedPromoCode::class.java.classLoader
            // Reordering either side without the other can silently swap values or throw
            // ClassCastException on a cast.
            return AppliedPromoCode(p.readValue(cl) as String?, p.readValue(cl) as String?, p.readValue(cl) as Double?,
                p.readValue(cl) as Double?, p.readValue(cl) as Boolean?)
        }

        override fun newArray(size: Int) = arrayOfNulls<AppliedPromoCode>(size)
    }
}
