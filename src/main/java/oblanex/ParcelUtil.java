package oblanex;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a parcelable written the binder way: an int flag (0 = null), then the object. */
final class ParcelUtil {
    private ParcelUtil() {
    }

    static Object readParcelable(Parcel in, Parcelable.Creator<?> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }
}
