package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerOptions implements Parcelable {
    /**
     * 1 for an advanced marker, else 0; sent with the options.
     */
    public int markerType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(markerType);
    }
}
