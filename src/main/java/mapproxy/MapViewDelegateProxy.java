/*
 * DelegateProxy subtype for the map view delegate binder; it adds nothing beyond its type.
 */
package mapproxy;

import android.os.IBinder;

import mapbinder.DelegateProxy;

public final class MapViewDelegateProxy extends DelegateProxy {
    public MapViewDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
