/*
 * Forwards onAdMetadataChanged over an IBinder registered under the IOnAdMetadataChangedListener
 * descriptor.
 */
package app.ads.bridge;

import android.os.IBinder;

import com.google.android.gms.internal.ads.ne;

public final class AdMetadataChangedListenerProxy extends ne implements AdMetadataChangedListener {
    AdMetadataChangedListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
    }

    @Override
    public final void onAdMetadataChanged() {
        // Passes the parcel from i0, with no arguments added, to p0 as code 1.
        p0(i0(), 1);
    }
}
