/*
 * Waits in MapViewLifecycleHelper's queue until the map view proxy exists, then passes its saved
 * state to that proxy in one binder call.
 */
package lifecycleops;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.MapController;

import errors.RemoteErrorHandler;

import lifecycle.MapViewLifecycleHelper;

import mapbinder.ParcelCodec;

import mapproxy.MapViewDelegateProxy;

/**
 * Sends onCreate, with the saved state, to the map view delegate.
 */
public final class CreateOperation {
    /**
     * The lifecycle state this operation reaches: created.
     */
    public final int state = 1;
    public final MapViewLifecycleHelper helper;
    public final Bundle savedState;

    public CreateOperation(MapViewLifecycleHelper helper, Bundle savedState) {
        this.helper = helper;
        this.savedState = savedState;
    }

    public void run() {
        // Precondition: run only after helper.createdDelegate holds a MapController, which
        // dispatch ensures; called earlier, the cast or the field access fails.
        MapViewDelegateProxy service = (MapViewDelegateProxy) ((MapController) helper.createdDelegate).service;
        try {
            Parcel data = service.obtainParcel();
            // A null Bundle goes out as a lone 0 flag, not as an error.
            ParcelCodec.writeParcelable(data, savedState);
            service.transactVoid(data, 2);
        } catch (RemoteException e) {
            RemoteErrorHandler.handle(e);
        }
    }
}
