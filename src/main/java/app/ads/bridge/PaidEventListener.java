/*
 * Binder interface with an enabled check and a callback that takes a zzs value.
 */
package app.ads.bridge;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzs;

public interface PaidEventListener extends IInterface {
    boolean isEnabled();

    void onPaidEvent(zzs value);
}
