package app.network;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Listener for versions below API 31, registered through listen().
 */
final class SignalStrengthListener extends PhoneStateListener {
    final TelephonyMonitor monitor;

    SignalStrengthListener(TelephonyMonitor telephonyMonitor) {
        this.monitor = telephonyMonitor;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Asks for getAsuLevel by name through reflection; on any exception falls back to
        // getGsmSignalStrength.
        try {
            ((Integer) signalStrength.getClass().getMethod("getAsuLevel").invoke(signalStrength)).intValue();
        } catch (Exception unused) {
            signalStrength.getGsmSignalStrength();
        }
    }
}
