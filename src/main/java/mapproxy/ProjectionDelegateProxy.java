/*
 * DelegateProxy subtype for the projection delegate binder; it adds nothing beyond its type.
 */
package mapproxy;

import android.os.IBinder;

import mapbinder.DelegateProxy;

public final class ProjectionDelegateProxy extends DelegateProxy {
    public ProjectionDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
