/*
 * Describes one blocked user as parsed by Gson, with the JSON key "_id" stored as objectId. Only
 * name and userId can be changed after construction. It is Parcelable: writeToParcel writes four
 * strings, and BlockedUserCreator reads them back in the same order.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BlockedUser(
    @SerializedName("email") private val email: String? = null,
    @SerializedName("_id") private val objectId: String? = null,
    @SerializedName("name") private var name: String? = null,
    @SerializedName("userId") private var userId: String? = null
) : Parcelable {
    fun getUserId(): String? {
        return userId
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BlockedUser(email=$email, id=$objectId, name=$name, userId=$userId)"
    }

    /**
     * The order email, objectId, name, userId must match the positional arguments in
     * BlockedUserCreator; changing one side swaps fields silently.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(objectId)
        out.writeString(name)
        out.writeString(userId)
    }

    /**
     * Reads the four strings back in write order and passes them to the constructor positionally.
     */
    class BlockedUserCreator : Parcelable.Creator<BlockedUser> {
        override fun createFromParcel(parcel: Parcel): BlockedUser {
            return BlockedUser(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlockedUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlockedUser> = BlockedUserCreator()
    }
}
