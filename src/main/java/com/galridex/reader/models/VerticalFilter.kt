package com.galridex.reader.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One filter of the my-courses filter sheet: the category value it stands for, and whether the
 * user has ticked it. Parcelled as LibraryFilterModel expects: the id's value, then the flag.
 */
@Keep
@SuppressLint("ParcelCreator")
data class VerticalFilter(
    @SerializedName("_id")
    val id: Id? = null,
    var isSelected: Boolean = false
) : Parcelable {

    @Keep
    data class Id(
        @SerializedName("galridex:resource.galridex:filter1")
        val galridexResourceGalridexFilter1: String? = null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id?.galridexResourceGalridexFilter1)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<VerticalFilter> {
        override fun createFromParcel(parcel: Parcel): VerticalFilter {
            val value = parcel.readString()
            return VerticalFilter(if (value == null) null else Id(value), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<VerticalFilter?> = arrayOfNulls(size)
    }
}
