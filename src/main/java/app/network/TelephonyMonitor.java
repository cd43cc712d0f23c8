/*
 * Registers and unregisters a signal-strength listener with TelephonyManager, choosing the API by
 * platform level: from Android S a TelephonyCallback run on the app's main executor, below it a
 * PhoneStateListener with LISTEN_SIGNAL_STRENGTHS. The registered flag makes repeat startListening
 * calls do nothing until stopListening clears it.
 */
package app.network;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import main.EasyApp;

import utils.LazyValue;

final class TelephonyMonitor {
    /**
     * Built eagerly on every platform level but used only below S.
     */
    private final PhoneStateListener phoneStateListener = new SignalStrengthListener(this);
    private boolean registered;
    /**
     * Lazy so that the TelephonyCallback object is only created on the S and later branches, the
     * only places get is called.
     */
    private final LazyValue telephonyCallback;
    private final TelephonyManager telephonyManager;

    TelephonyMonitor(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
        this.telephonyCallback = LazyValue.create(new TelephonyListenerFactory(this));
    }

    final void startListening() {
        if (!this.registered) {
            this.registered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                this.telephonyManager.registerTelephonyCallback(androidx.core.content.ContextCompat.getMainExecutor(EasyApp.getAppContext()), (TelephonyCallback) this.telephonyCallback.get());
            } else {
                this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    final void stopListening() {
        this.registered = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.telephonyManager.unregisterTelephonyCallback((TelephonyCallback) this.telephonyCallback.get());
        } else {
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
