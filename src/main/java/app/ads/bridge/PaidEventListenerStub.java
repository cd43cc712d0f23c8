/*
 * Both ends of the IOnPaidEventListener contract in one class. asInterface resolves a binder to a
 * local listener or to a PaidEventListenerProxy, and P5 decodes incoming calls. The class's own
 * onPaidEvent ignores the value, and isEnabled always returns true.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;

public final class PaidEventListenerStub extends oe implements PaidEventListener {
    public PaidEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    public static PaidEventListener asInterface(IBinder iBinder) {

        IInterface queryLocalInterface;
        // A null binder yields null.
        if (iBinder == null) {
            return null;
        }

        queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
        if (queryLocalInterface instanceof PaidEventListener) {
            return (PaidEventListener) queryLocalInterface;
        }
        return new PaidEventListenerProxy(iBinder);
    }

    @Override // com.google.android.gms.internal.ads.oe
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            // The zzs is read through zzs.CREATOR and handed to onPaidEvent, which does nothing
            // here.
            onPaidEvent((zzs) pe.a(data, zzs.CREATOR));
            pe.c(data);
            reply.writeNoException();
            return true;
        } else if (code != 2) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeInt(1);
            return true;
        }
    }

    @Override
    public final void onPaidEvent(zzs value) {
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
