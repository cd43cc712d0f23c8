/*
 * Forwards onAdMetadataChanged over an IBinder registered under the IAdMetadataListener
 * descriptor.
 */
package app.ads.bridge;

import android.os.IBinder;

import com.google.android.gms.internal.ads.ne;

public final class AdMetadataListenerProxy extends ne implements AdMetadataListener {
    AdMetadataListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdMetadataListener");
    }

    @Override
    public final void onAdMetadataChanged() {
        // Passes the parcel from i0, unchanged, to p0 as code 1.
        p0(i0(), 1);
    }
}
