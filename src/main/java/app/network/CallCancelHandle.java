/*
 * Cancels an OkHttp call through a weak reference, so holding this handle does not keep the call
 * reachable.
 */
package app.network;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.internal.connection.RealCall;

public final class CallCancelHandle {
    private final WeakReference callRef;

    public CallCancelHandle(RealCall realCall) {
        this.callRef = new WeakReference(realCall);
    }

    public final void cancelCall() {
        Call call = (Call) this.callRef.get();
        if (call != null) {
            // Clearing the reference before cancelling makes any later cancelCall find null and do
            // nothing.
            this.callRef.clear();
            call.cancel();
        }
    }
}
