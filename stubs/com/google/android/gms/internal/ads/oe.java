// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of the SDK's binder stubs: a transaction goes to P5. */
public abstract class oe extends Binder implements IInterface {
    protected oe(String descriptor) {
        if (descriptor != null) attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    protected abstract boolean P5(int code, Parcel data, Parcel reply) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return P5(code, data, reply) || super.onTransact(code, data, reply, flags);
    }
}
