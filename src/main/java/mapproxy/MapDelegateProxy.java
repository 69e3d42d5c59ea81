/*
 * DelegateProxy subtype for the map delegate binder; it adds nothing beyond its type.
 */
package mapproxy;

import android.os.IBinder;

import mapbinder.DelegateProxy;

public final class MapDelegateProxy extends DelegateProxy {
    public MapDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
