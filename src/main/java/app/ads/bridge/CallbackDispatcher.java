/*
 * A Runnable whose action depends on the type code given at construction. Type 0 treats target as
 * an r00 and calls z(1) on it, logging a RemoteException instead of throwing it. Every other type
 * casts target to PostedTask and calls perform.
 */
package app.ads.bridge;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.q30;
import com.google.android.gms.internal.ads.r00;

import tasks.PostedTask;

public final class CallbackDispatcher implements Runnable {
    public final int type;
    public final Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                r00 callback = (r00) this.target;
                // A null target with type 0 does nothing.
                if (callback != null) {
                    try {
                        callback.z(1);
                        return;
                    } catch (RemoteException e) {
                        q30.i("#007 Could not call remote method.", e);
                        return;
                    }
                }
                return;
            default:
                ((PostedTask) this.target).perform();
                return;
        }
    }
}
