/*
 * Binder interface with a single no-argument callback, onAdMetadataChanged.
 */
package app.ads.bridge;

import android.os.IInterface;

public interface AdMetadataListener extends IInterface {
    void onAdMetadataChanged();
}
