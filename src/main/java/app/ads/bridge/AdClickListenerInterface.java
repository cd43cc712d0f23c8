/*
 * Declares the single click callback that AdClickListenerStub forwards to AdClickHandler.
 */
package app.ads.bridge;

import android.os.IInterface;

public interface AdClickListenerInterface extends IInterface {
    void onAdClicked();
}
