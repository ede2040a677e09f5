/*
 * Holds a nullable list of nullable VerticalFilter entries read from JSON by Gson, and flattens it
 * into a Parcel using int markers. writeToParcel and createFromParcel must stay mirror images: a
 * presence flag, then the count, then for each entry a flag followed by that entry's own parcel
 * data.
 */
package com.galridex.reader.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@SuppressLint("ParcelCreator")
data class LibraryFilterModel(
  @SerializedName("verticalFilters")
    val verticalFilters: List<VerticalFilter?>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks a null list and 1 a present one, so an empty list (1, 0) comes back
        // empty rather than null.
        if (verticalFilters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(verticalFilters.size)
            verticalFilters.forEach {
               // Each entry gets its own flag so null entries keep their position; [a, null]
               // writes 1, 2, 1, a's data, 0.
               if (it == null) {
                   dest.writeInt(0)
               } else {
                   dest.writeInt(1)
                   it.writeToParcel(dest, flags)
               }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<LibraryFilterModel> {
        override fun createFromParcel(parcel: Parcel): LibraryFilterModel {
            var list : MutableList<VerticalFilter?>? = null
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                 // The initializer runs for each index in order, so each flag is read just before
                 // the entry it guards.
                 list = MutableList(count) {
                    if (parcel.readInt() == 0) null else VerticalFilter.CREATOR.createFromParcel(parcel)
                }
            }
            return LibraryFilterModel(list)
        }

        override fun newArray(size: Int): Array<LibraryFilterModel?> {
            return arrayOfNulls(size)
        }
    }
}
