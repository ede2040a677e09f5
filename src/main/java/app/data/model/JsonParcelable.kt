package app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A model that travels in intents and fragment arguments as its JSON form (the same form the
 * server sends it in).
 */
abstract class JsonParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        inline fun <reified T> creator(): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
            override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)

            @Suppress("UNCHECKED_CAST")
            override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(T::class.java, size) as Array<T?>
        }
    }
}
