/*
 * A transaction code that a delegate does not handle gets only the no-exception header and no
 * result. The UI settings, projection, marker and tile overlay binders are plain Binders that
 * answer no calls, whereas the Google Play services delegates implement them.
 */
package playservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map side of Google Play services: the map view and map delegates that the
 * services' app serves over binders. They keep what they are sent and answer from it; nothing is
 * drawn.
 */
public final class MapService {
    /**
     * The map view delegate for these options, or null when com.google.android.gms is not installed.
     */
    public static MapViewBinder newMapView(Context context, GoogleMapOptions options) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return new MapViewBinder(new MapBinder(options == null ? null : options.getCamera()));
    }

    /**
     * A delegate binder: checks the interface token, writes the no-exception header, then answers.
     */
    abstract static class Delegate extends Binder {
        final String descriptor;

        Delegate(String descriptor) {
            this.descriptor = descriptor;
        }

        abstract void answer(int code, Parcel data, Parcel reply) throws RemoteException;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(descriptor);
            reply.writeNoException();
            answer(code, data, reply);
            return true;
        }
    }

    public static final class MapViewBinder extends Delegate {
        public final MapBinder map;
        public boolean created;
        public Bundle savedState;
        public boolean resumed;
        public IBinder cameraIdleListener;

        MapViewBinder(MapBinder map) {
            super("com.google.android.gms.maps.internal.IMapViewDelegate");
            this.map = map;
        }

        @Override
        void answer(int code, Parcel data, Parcel reply) throws RemoteException {
            switch (code) {
                case 1:
                    reply.writeStrongBinder(map);
                    break;
                case 2:
                    created = true;
                    savedState = data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
                    break;
                case 5:
                    // The resumed map shows its camera, which then stands still.
                    resumed = true;
                    // Camera idle is reported only on resume or on an explicit reportCameraIdle
                    // call, unlike a real map, which reports it after each camera movement ends.
                    reportCameraIdle();
                    break;
                case 9:
                    cameraIdleListener = data.readStrongBinder();
                    break;
            }
        }

        public void reportCameraIdle() throws RemoteException {
            if (cameraIdleListener == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnCameraIdleListener");
                cameraIdleListener.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    public static final class MapBinder extends Delegate {
        public final CameraPosition camera;
        /**
         * The marker type of each marker added.
         */
        public final List<Integer> markers = new ArrayList<>();
        public final List<IBinder> tileOverlays = new ArrayList<>();
        public boolean buildingsEnabled;
        public final IBinder uiSettings = new Binder();
        public final IBinder projection = new Binder();

        MapBinder(CameraPosition camera) {
            super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            this.camera = camera;
        }

        @Override
        void answer(int code, Parcel data, Parcel reply) {
            switch (code) {
                case 1:
                    reply.writeInt(camera == null ? 0 : 1);
                    if (camera != null) {
                        camera.writeToParcel(reply, 0);
                    }
                    break;
                case 11:
                    data.readInt();
                    markers.add(data.readInt());
                    reply.writeStrongBinder(new Binder());
                    break;
                case 13:
                    IBinder overlay = new Binder();
                    tileOverlays.add(overlay);
                    reply.writeStrongBinder(overlay);
                    break;
                case 18:
                    buildingsEnabled = data.readInt() != 0;
                    break;
                case 25:
                    reply.writeStrongBinder(uiSettings);
                    break;
                case 26:
                    reply.writeStrongBinder(projection);
                    break;
            }
        }
    }
}
