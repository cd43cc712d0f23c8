/*
 * A provider that wraps the app's TelephonyManager in a TelephonyMonitor. The manager is fetched
 * from EasyApp inside get and is not stored here.
 */
package app.network;

import main.EasyApp;

import provider.SingletonProvider;

public final class TelephonyMonitorFactory implements SingletonProvider {
    @Override
    public final Object get() {
        // Builds a new TelephonyMonitor around the app's TelephonyManager on each call.
        return new TelephonyMonitor(EasyApp.getTelephonyManager());
    }
}
