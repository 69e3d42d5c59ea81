package mapbinder;

import android.os.IBinder;
import android.os.IInterface;

public final class MarkerDelegateStub {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    /**
     * The local delegate for a binder of this process, else a proxy over the remote one.
     */
    public static MarkerDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : new DelegateProxy(binder, DESCRIPTOR, 3);
    }
}
