/*
 * Serves LiteSdkInfoInterface calls. Subclasses supply the two methods, and P5 maps code 1 to
 * getLiteSdkVersion and code 2 to getAdapterCreator, writing each result into reply. asInterface
 * is the entry point for a caller holding a raw IBinder.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzen;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;
import com.google.android.gms.internal.ads.wu;

public abstract class LiteSdkInfoStub extends oe implements LiteSdkInfoInterface {
    public static LiteSdkInfoInterface asInterface(IBinder iBinder) {
        // A null binder returns null rather than a proxy.
        if (iBinder == null) {
            return null;
        } else {
            // queryLocalInterface returns the object itself when it lives in this process, so
            // calls skip the Parcel path. The descriptor must match the one used by the
            // constructor below and by LiteSdkInfoProxy.
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
            if (local instanceof LiteSdkInfoInterface) {
                return ((LiteSdkInfoInterface) local);
            } else {
                return new LiteSdkInfoProxy(iBinder);
            }
        }
    }


    public LiteSdkInfoStub() {
        super("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    @Override
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1: {
                zzen version = getLiteSdkVersion();
                // The no-exception header is written before the result, so the result follows it
                // in reply.
                reply.writeNoException();
                pe.e(reply, version);
                break;
            }
            case 2: {
                wu creator = getAdapterCreator();
                reply.writeNoException();
                pe.f(reply, creator);
                break;
            }
            default: {
                return false;
            }
        }

        return true;
    }
}
