// Stand-in for androidx.core's IUnusedAppRestrictionsBackportCallback.Stub.Proxy (androidx.core 1.7+, above the
// 1.6.0 the build can link): the cross-process side of the callback, as app.restrictions' copy builds it.
package app.restrictions;

import android.os.IBinder;

/**
 * Sends nothing over the binder, unlike androidx.core's Proxy.
 */
final class UnusedAppRestrictionsCallbackProxy implements UnusedAppRestrictionsCallback {
    private final IBinder remote;

    UnusedAppRestrictionsCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
