// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package wrapper;

import android.os.IBinder;

/** IObjectWrapper.Stub. */
public abstract class WrappedObjectStub {
    public static WrappedObject asInterface(IBinder binder) {
        // Remote binders give null here; AIDL stubs return a proxy.
        return binder == null ? null : (WrappedObject) binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
    }
}
