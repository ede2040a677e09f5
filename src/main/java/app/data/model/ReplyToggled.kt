/*
 * Records that replies on a message were allowed or disallowed, identified by the channel, message
 * and root-message uuids. allowReplies is true when not supplied to the constructor. It is
 * Parcelable, with the nullable Boolean written as two ints.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReplyToggled(
    @SerializedName("channelUuid") private val channelUuid: String? = null,
    @SerializedName("messageUuid") private val messageUuid: String? = null,
    @SerializedName("rootMessageUuid") private val rootMessageUuid: String? = null,
    @SerializedName("allowReplies") private var allowReplies: Boolean? = true
) : Parcelable {
    fun getAllowReplies(): Boolean? {
        return allowReplies
    }

    fun getMessageUuid(): String? {
        return messageUuid
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelUuid)
        out.writeString(messageUuid)
        out.writeString(rootMessageUuid)
        // A nullable Boolean becomes two ints. Null is written as just 0; true is written as 1, 1;
        // false is written as 1, 0. The creator reads the first int as the presence flag and
        // treats any nonzero second int as true.
        if (allowReplies == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt((if (allowReplies == true) 1 else 0))
        }
    }

    /**
     * The three uuids must be read in the order they were written, before the Boolean pair, or the
     * fields get mixed up.
     */
    class ReplyToggledCreator : Parcelable.Creator<ReplyToggled> {
        override fun createFromParcel(parcel: Parcel): ReplyToggled {
            return ReplyToggled(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReplyToggled?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyToggled> = ReplyToggledCreator()
    }
}
