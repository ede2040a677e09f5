package app.download

import android.os.Parcel
import android.os.Parcelable

/** A download shown in a notification: which fetch namespace it belongs to and its id. */
class DownloadNotification(val namespace: String, val id: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(namespace)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<DownloadNotification> {
        override fun createFromParcel(source: Parcel) = DownloadNotification(source.readString() ?: "", source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<DownloadNotification>(size)
    }
}
