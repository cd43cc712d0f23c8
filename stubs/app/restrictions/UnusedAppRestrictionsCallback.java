// Stand-in for androidx.core's IUnusedAppRestrictionsBackportCallback (androidx.core 1.7+, above the 1.6.0 the
// build can link): only what app.restrictions' copy uses.
package app.restrictions;

import android.os.IInterface;

/**
 * Has no onIsPermissionRevocationEnabledForAppResult method, unlike androidx.core's callback.
 */
public interface UnusedAppRestrictionsCallback extends IInterface {
}
