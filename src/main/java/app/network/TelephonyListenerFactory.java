/*
 * Supplies TelephonyMonitor's lazily built callback; each get builds a new SignalStrengthCallback
 * bound to the same monitor, so reuse depends on the holder keeping it.
 */
package app.network;

import provider.SingletonProvider;

public final class TelephonyListenerFactory implements SingletonProvider {
    public final TelephonyMonitor telephony;

    public TelephonyListenerFactory(TelephonyMonitor telephonyMonitor) {
        this.telephony = telephonyMonitor;
    }

    @Override
    public final Object get() {
        TelephonyMonitor telephonyMonitor = this.telephony;
        return new SignalStrengthCallback(telephonyMonitor);
    }
}
