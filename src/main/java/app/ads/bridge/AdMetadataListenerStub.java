/*
 * Resolves an IBinder to an AdMetadataListener, and is the base for local implementations under
 * the IAdMetadataListener descriptor.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.oe;

public abstract class AdMetadataListenerStub extends oe implements AdMetadataListener {
    public static AdMetadataListener asInterface(IBinder iBinder) {

        IInterface queryLocalInterface;
        // A null binder yields null.
        if (iBinder == null) {
            return null;
        }

        queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdMetadataListener");
        // A same-process listener is returned directly; any other binder is wrapped in
        // AdMetadataListenerProxy.
        return queryLocalInterface instanceof AdMetadataListener ? (AdMetadataListener) queryLocalInterface : new AdMetadataListenerProxy(iBinder);
    }

    protected AdMetadataListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdMetadataListener");
    }
}
