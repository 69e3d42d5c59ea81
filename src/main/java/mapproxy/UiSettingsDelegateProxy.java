/*
 * DelegateProxy subtype for the UI settings delegate binder; it adds nothing beyond its type.
 */
package mapproxy;

import android.os.IBinder;

import mapbinder.DelegateProxy;

public final class UiSettingsDelegateProxy extends DelegateProxy {
    public UiSettingsDelegateProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
