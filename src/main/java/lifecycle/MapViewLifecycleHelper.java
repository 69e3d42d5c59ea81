/*
 * Lazily binds the remote map view and its map delegate, then runs lifecycle operations on them.
 * While there is no delegate, dispatch queues the operation and tries to create one; on success it
 * drains the queue in arrival order. popUntil trims the queue from its tail by state.
 */
package lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.maps.MapController;

import com.google.android.gms.maps.GoogleMapOptions;

import errors.RemoteErrorHandler;

import java.util.LinkedList;

import lifecycleops.CreateOperation;

import mapproxy.MapDelegateProxy;
import mapproxy.MapViewDelegateProxy;

import playservices.MapService;

/**
 * Creates the map view's delegate on first use and runs lifecycle operations on it; operations
 * wait in a queue while there is no delegate.
 */
public final class MapViewLifecycleHelper {
    public final FrameLayout view;
    public final Context context;
    public final GoogleMapOptions options;
    /**
     * The MapController of the created map, or null.
     */
    public Object createdDelegate;
    public final LinkedList<CreateOperation> pending = new LinkedList<>();

    public MapViewLifecycleHelper(FrameLayout view, Context context, GoogleMapOptions options) {
        this.view = view;
        this.context = context;
        this.options = options;
    }

    public void dispatch(Bundle savedState, CreateOperation operation) {
        if (createdDelegate != null) {
            operation.run();
            return;
        }
        // The operation is queued before creation is tried, so a missing binder or a remote
        // failure leaves it waiting, and each later dispatch retries creation.
        pending.add(operation);
        IBinder mapView = MapService.newMapView(context, options);
        if (mapView == null) {
            return;
        }
        try {
            MapViewDelegateProxy service = new MapViewDelegateProxy(mapView, "com.google.android.gms.maps.internal.IMapViewDelegate", 3);
            Parcel reply = service.transact(service.obtainParcel(), 1);
            MapDelegateProxy map = new MapDelegateProxy(reply.readStrongBinder(), "com.google.android.gms.maps.internal.IGoogleMapDelegate", 3);
            // The binder is read before the reply is recycled.
            reply.recycle();
            createdDelegate = new MapController(service, null, map);
        } catch (RemoteException e) {
            // The failure is only logged: createdDelegate stays null and every queued operation
            // stays queued.
            RemoteErrorHandler.handle(e);
            return;
        }
        // The operation just added runs last.
        while (!pending.isEmpty()) {
            pending.removeFirst().run();
        }
    }

    /**
     * Drops the queued operations, newest first, whose state is at or past the given one.
     */
    public void popUntil(int state) {
        // Example: with one CreateOperation (state 1) queued, popUntil(1) removes it and
        // popUntil(2) keeps it. Scanning stops at the first tail entry below the threshold.
        while (!pending.isEmpty() && pending.getLast().state >= state) {
            pending.removeLast();
        }
    }

    public static void showErrorView(FrameLayout view) {
        TextView message = new TextView(view.getContext());
        message.setText("Google Play services is unavailable.");
        message.setGravity(Gravity.CENTER);
        // Old children are removed first, so the message is the frame's only child.
        view.removeAllViews();
        view.addView(message);
    }
}
