/*
 * Holds a host's bio, designation, name and profile picture path, filled from JSON by Gson through
 * the serialized names. It is sent through a Parcel as four strings in a fixed order.
 */
package com.galridex.reader.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Host(

    @SerializedName("bio")
    val bio: String? = null,

    @SerializedName("designation")
    val designation: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("profilePicPath")
    val profilePicPath: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bio)
        dest.writeString(designation)
        dest.writeString(name)
        dest.writeString(profilePicPath)
    }

    companion object CREATOR : Parcelable.Creator<Host> {
        override fun createFromParcel(parcel: Parcel): Host {
            // Reads the four strings in the order writeToParcel wrote them. Reordering either side
            // would put values into the wrong fields.
            return Host(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Host?> {
            return arrayOfNulls(size)
        }
    }
}
