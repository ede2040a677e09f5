/*
 * Holds a quoted testimonial with its author's name, designation and picture path, and parcels it
 * as four strings that are written and read back in field order.
 */
package com.galridex.reader.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Testimonial(
    @SerializedName("testimonial")
    val testimonial: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("designation")
    val designation: String? = null,
    @SerializedName("profilePicPath")
    val profilePicPath: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads these strings by position into the constructor, so reordering
        // these writes would swap fields; writeString keeps a null as null.
        dest.writeString(testimonial)
        dest.writeString(name)
        dest.writeString(designation)
        dest.writeString(profilePicPath)
    }

    companion object CREATOR : Parcelable.Creator<Testimonial> {
        override fun createFromParcel(parcel: Parcel): Testimonial =
            Testimonial(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Testimonial?> = arrayOfNulls(size)
    }
}
