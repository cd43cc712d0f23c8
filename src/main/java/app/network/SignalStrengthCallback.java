/*
 * Receives signal-strength changes through the TelephonyCallback API for TelephonyMonitor, reading
 * the level by reflection on getAsuLevel and falling back to getGsmSignalStrength on any
 * exception.
 */
package app.network;

import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

final class SignalStrengthCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
    final TelephonyMonitor monitor;

    SignalStrengthCallback(TelephonyMonitor telephonyMonitor) {
        this.monitor = telephonyMonitor;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            ((Integer) signalStrength.getClass().getMethod("getAsuLevel").invoke(signalStrength)).intValue();
        } catch (Exception unused) {
            signalStrength.getGsmSignalStrength();
        }
    }
}
