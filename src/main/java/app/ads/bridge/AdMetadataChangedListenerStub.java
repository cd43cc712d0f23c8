/*
 * Resolves an IBinder to an AdMetadataChangedListener, and is the base for local implementations
 * registered under the IOnAdMetadataChangedListener descriptor.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.oe;

public abstract class AdMetadataChangedListenerStub extends oe implements AdMetadataChangedListener {
    public static AdMetadataChangedListener asInterface(IBinder iBinder) {

        IInterface queryLocalInterface;
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }

        queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
        // A same-process listener is returned directly; any other binder is wrapped in
        // AdMetadataChangedListenerProxy.
        return queryLocalInterface instanceof AdMetadataChangedListener ? (AdMetadataChangedListener) queryLocalInterface : new AdMetadataChangedListenerProxy(iBinder);
    }

    protected AdMetadataChangedListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
    }
}
