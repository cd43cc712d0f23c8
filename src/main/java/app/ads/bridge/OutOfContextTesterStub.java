/*
 * Receiving side of the IOutOfContextTester Binder contract. P5 unpacks transaction code 1 into a
 * string and two WrappedObject values and passes them to O0.
 */
package app.ads.bridge;

import android.os.Parcel;

import com.google.android.gms.internal.ads.hz0;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;

import wrapper.WrappedObject;
import wrapper.WrappedObjectStub;

public abstract class OutOfContextTesterStub extends oe implements OutOfContextTester {
    public OutOfContextTesterStub() {
        super("com.google.android.gms.ads.internal.client.IOutOfContextTester");
    }

    @Override // com.google.android.gms.internal.ads.oe
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        String name = data.readString();
        // Each binder is converted through WrappedObjectStub.asInterface, and they are read first
        // then second, in the order written.
        WrappedObject first = WrappedObjectStub.asInterface(data.readStrongBinder());
        WrappedObject second = WrappedObjectStub.asInterface(data.readStrongBinder());
        pe.c(data);
        ((hz0) this).O0(name, first, second);
        reply.writeNoException();
        return true;
    }
}
