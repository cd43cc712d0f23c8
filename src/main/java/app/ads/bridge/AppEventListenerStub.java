/*
 * Receiving side of the IAppEventListener Binder contract. asInterface turns an IBinder into an
 * AppEventListener, and P5 unpacks incoming transactions into onAppEvent calls on this object.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ff;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;

public abstract class AppEventListenerStub extends oe implements AppEventListener {
    public AppEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    public static AppEventListener asInterface(IBinder iBinder) {

        // A same-process listener is returned directly; otherwise AppEventListenerProxy wraps the
        // binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
        if (queryLocalInterface instanceof AppEventListener) {
            return (AppEventListener) queryLocalInterface;
        }

        return new AppEventListenerProxy(iBinder);
    }

    @Override // com.google.android.gms.internal.ads.oe
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        // Only code 1 is handled; any other code returns false without reading data.
        if (code != 1) {
            return false;
        }
        // Casting this to ff means any subclass that reaches this point must also be an ff, or a
        // ClassCastException is thrown.
        ff listener = (ff) this;
        String name = data.readString();
        String info = data.readString();
        pe.c(data);
        listener.onAppEvent(name, info);
        reply.writeNoException();
        return true;
    }
}
