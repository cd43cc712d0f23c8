/*
 * Keeps registered observers in a DeferredRemovalList, so null and duplicate observers are dropped
 * and the collection can change while it is iterated.
 */
package utils;

import android.os.Handler;
import android.os.PowerManager;

import main.EasyApp;

public final class ObserverHub {
    private final DeferredRemovalList observers = new DeferredRemovalList();

    public ObserverHub(EasyApp app) {
        PowerReceiver receiver = new PowerReceiver(this);
        PowerManager powerManager = (PowerManager) app.getSystemService("power");
    }

    /**
     * Null observers and observers already present by equals are ignored.
     */
    public final void addObserver(Observer o) {
        Handler handler = HandlerUtils.handler;
        observers.add(o);
    }
}
