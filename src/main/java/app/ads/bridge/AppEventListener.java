/*
 * Binder interface that delivers an app event as a name string and an info string.
 */
package app.ads.bridge;

import android.os.IInterface;

public interface AppEventListener extends IInterface {
    void onAppEvent(String name, String info);
}
