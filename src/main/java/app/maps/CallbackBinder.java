/*
 * Receives camera-idle transactions from the remote map service over Binder and forwards each one
 * to the MapCallback it holds.
 */
package app.maps;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import callbacks.MapCallback;

/**
 * The binder the map view service calls back when the camera is idle.
 */
final class CallbackBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IOnCameraIdleListener";
    public final MapController controller;
    public final MapCallback callback;

    CallbackBinder(MapController controller, MapCallback callback, boolean oneway, short kind) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only the first user transaction code is the idle event. Other codes go to Binder's
        // default handling, which answers interface queries and returns false for unknown codes.
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        callback.onCameraIdle();
        reply.writeNoException();
        return true;
    }
}
