/*
 * Wraps one nullable string that Gson fills from a single namespaced JSON key. It passes through a
 * Parcel as that lone string.
 */
package com.galridex.reader.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Id(

    @SerializedName("galridex:resource.galridex:filter1")
    val galridexResourceGalridexFilter1: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(galridexResourceGalridexFilter1)
    }

    companion object CREATOR : Parcelable.Creator<Id> {
        override fun createFromParcel(parcel: Parcel): Id {
            // Reads back the single string written by writeToParcel, so a null written there comes
            // back as null.
            return Id(parcel.readString())
        }

        override fun newArray(size: Int): Array<Id?> {
            return arrayOfNulls(size)
        }
    }
}
