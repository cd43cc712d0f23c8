/*
 * Server side of a Binder interface. It registers itself under the interface descriptor and
 * answers descriptor queries. For call code one, it unmarshals a callback binder and hands it to
 * applyRestrictions, which subclasses supply.
 */
package app.restrictions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UnusedAppRestrictionsStub extends Binder implements UnusedAppRestrictionsService {
    public UnusedAppRestrictionsStub() {
        this.attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 1598968902) {
                // Other codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // For this code the descriptor is written into the reply.
                reply.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
                return true;
            }
        } else {
            // Rejects a parcel written for a different interface descriptor before any argument is
            // read.
            data.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
            IBinder binder = data.readStrongBinder();
            UnusedAppRestrictionsCallback unusedAppRestrictionsCallback;
            // A null binder passes a null callback through.
            if (binder == null) {
                unusedAppRestrictionsCallback = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
                // A binder in this process yields its local callback object, and a remote one is
                // wrapped in a proxy.
                if (iInterface != null && iInterface instanceof UnusedAppRestrictionsCallback) {
                    unusedAppRestrictionsCallback = (UnusedAppRestrictionsCallback) iInterface;
                } else {
                    unusedAppRestrictionsCallback = new UnusedAppRestrictionsCallbackProxy(binder);
                }
            }

            this.applyRestrictions(unusedAppRestrictionsCallback);
            return true;
        }
    }
}
