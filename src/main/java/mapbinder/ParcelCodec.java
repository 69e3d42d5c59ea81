/*
 * Parcel helpers. writeParcelable and readParcelable share a leading int presence flag, so a value
 * written by one must be read by the other at the same position.
 */
package mapbinder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCodec {
    /**
     * Writes 0 for null, else 1 followed by the object.
     */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // Any nonzero flag counts as present.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeStrongBinder(Parcel parcel, IBinder binder) {
        parcel.writeStrongBinder(binder);
    }
}
