/*
 * Binder interface whose single call hands over a callback for applying restrictions.
 */
package app.restrictions;

import android.os.IInterface;

public interface UnusedAppRestrictionsService extends IInterface {
    void applyRestrictions(UnusedAppRestrictionsCallback callback);
}
