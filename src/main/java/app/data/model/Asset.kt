/*
 * Holds one stored file's metadata, read by Gson from the JSON keys named in its annotations,
 * together with a path field that has no annotation and can be filled in afterwards. It implements
 * Parcelable so it can be passed through an Android Parcel. Every field has a getter, but only
 * duration, path and thumbnail have setters, so only those can change after construction.
 * writeToParcel and AssetCreator.createFromParcel must handle the fields in the same order: eight
 * strings, then a duration guarded by a null flag, then path.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Asset(
    @SerializedName("createdAt") private val createdAt: String? = null,
    @SerializedName("type") private var type: String? = null,
    @SerializedName("uuid") private var uuid: String? = null,
    @SerializedName("title") private var title: String? = null,
    @SerializedName("url") private var url: String? = null,
    @SerializedName("size") private var size: String? = null,
    @SerializedName("bucketKey") private var bucketKey: String? = null,
    @SerializedName("thumbnail") private var thumbnail: String? = null,
    @SerializedName("duration") private var duration: Long? = null,
    private var path: String? = null
) : Parcelable {
    fun getBucketKey(): String? {
        return bucketKey
    }
    fun getCreatedAt(): String? {
        return createdAt
    }
    fun getDuration(): Long? {
        return duration
    }

    fun getPath(): String? {
        return path
    }
    override fun describeContents(): Int {
        return 0
    }

    fun getSize(): String? {
        return size
    }

    fun getThumbnail(): String? {
        return thumbnail
    }

    fun getTitle(): String? {
        return title
    }

    fun getUrl(): String? {
        return url
    }

    fun getType(): String? {
        return type
    }

    fun getUuid(): String? {
        return uuid
    }

    fun setDuration(duration: Long?) {
        this.duration = duration
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun setThumbnail(thumbnail: String?) {
        this.thumbnail = thumbnail
    }

    override fun toString(): String {
        return "Assets(createdAt=$createdAt, type=$type, uuid=$uuid, title=$title, url=$url, size=$size, bucketKey=$bucketKey, thumbnail=$thumbnail, duration=$duration, path=$path)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(createdAt)
        out.writeString(type)
        out.writeString(uuid)
        out.writeString(title)
        out.writeString(url)
        out.writeString(size)
        out.writeString(bucketKey)
        out.writeString(thumbnail)
        // Parcel has no nullable long, so an int flag is written first. For example, a duration of
        // 1500 is written as 1 followed by 1500, while null is written as a single 0.
        // createFromParcel reads the flag to decide whether a long follows.
        if (duration == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(duration!!)
        }
        // Path comes after the duration block, so the creator must read it last; reading it any
        // earlier would shift every later value.
        out.writeString(path)
    }

    /**
     * Rebuilds an Asset by reading values in exactly the order writeToParcel wrote them. Its
     * positional constructor arguments map, in declaration order, to createdAt through path.
     */
    class AssetCreator : Parcelable.Creator<Asset> {
        override fun createFromParcel(parcel: Parcel): Asset {
            return Asset(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Asset?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, because the Android Parcelable
         * machinery looks the creator up under that exact name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Asset> = AssetCreator()
    }


}
