/*
 * Implements LiteSdkInfoInterface for binders that LiteSdkInfoStub.asInterface finds are not local
 * objects. Each method passes call number 1 or 2 to j0 and decodes the Parcel it returns.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzen;
import com.google.android.gms.internal.ads.ne;
import com.google.android.gms.internal.ads.pe;
import com.google.android.gms.internal.ads.vu;
import com.google.android.gms.internal.ads.wu;

public final class LiteSdkInfoProxy extends ne implements LiteSdkInfoInterface {
    @Override
    public final zzen getLiteSdkVersion() {
        Parcel request = i0();
        Parcel reply = j0(request, 1);
        zzen version = (zzen) pe.a(reply, zzen.CREATOR);
        // The reply is recycled only after the zzen has been read from it.
        reply.recycle();
        return version;
    }

    @Override
    public final wu getAdapterCreator() {
        Parcel parcel = i0();
        parcel = j0(parcel, 2);
        // The result is rebuilt with vu.Q5 from a strong binder read out of the reply.
        wu creator = vu.Q5(parcel.readStrongBinder());
        parcel.recycle();
        return creator;
    }

    LiteSdkInfoProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }
}
