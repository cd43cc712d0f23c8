/*
 * Broadcast receiver that holds a reference to the ObserverHub that created it.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class PowerReceiver extends BroadcastReceiver {
    final ObserverHub hub;

    PowerReceiver(ObserverHub observerHub) {
        super();
        hub = observerHub;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        hub.getClass();
        Handler handler = HandlerUtils.handler;
    }
}
