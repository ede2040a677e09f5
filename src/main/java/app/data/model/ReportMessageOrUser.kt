/*
 * Carries the selected reason uuids and a user uuid for a report; userUuid can be set after
 * construction. It is Parcelable as a string list followed by one string.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReportMessageOrUser(
    @SerializedName("reasonUuids") private val reasonUuids: ArrayList<String>? = null,
    @SerializedName("userUuid") private var userUuid: String? = null
) : Parcelable {
    fun setUserUuid(userUuid: String?) {
        this.userUuid = userUuid
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Android's writeStringList writes a length prefix, -1 for null, and createStringArrayList
        // returns null for -1. A null reasonUuids list therefore comes back as null, not as an
        // empty list.
        out.writeStringList(reasonUuids)
        out.writeString(userUuid)
    }

    class ReportMessageOrUserCreator : Parcelable.Creator<ReportMessageOrUser> {
        override fun createFromParcel(parcel: Parcel): ReportMessageOrUser {
            // The list must be read before userUuid, matching the write order.
            return ReportMessageOrUser(
                parcel.createStringArrayList(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReportMessageOrUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportMessageOrUser> = ReportMessageOrUserCreator()
    }
}
