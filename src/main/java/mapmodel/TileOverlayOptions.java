/*
 * Parcelable options that write nothing, so they take up no space in a parcel.
 */
package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class TileOverlayOptions implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
