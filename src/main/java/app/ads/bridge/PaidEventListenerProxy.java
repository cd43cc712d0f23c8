/*
 * Forwards PaidEventListener calls over an IBinder under the IOnPaidEventListener descriptor. Code
 * 1 carries a zzs value, and code 2 asks for a boolean answer read from the reply.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.ne;
import com.google.android.gms.internal.ads.pe;

public final class PaidEventListenerProxy extends ne implements PaidEventListener {
    PaidEventListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    @Override
    public final void onPaidEvent(zzs value) {
        Parcel data = i0();
        pe.d(data, value);
        p0(data, 1);
    }

    @Override
    public final boolean isEnabled() {
        Parcel reply = j0(i0(), 2);
        // The reply carries the boolean as an int, so any non-zero value means true.
        boolean enabled = reply.readInt() != 0;
        reply.recycle();
        return enabled;
    }
}
