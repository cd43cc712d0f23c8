// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package app.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ne;

/** Cross-process side of IAppEventListener (code 1, two strings). */
public final class AppEventListenerProxy extends ne implements AppEventListener {
    AppEventListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    @Override
    public void onAppEvent(String name, String info) {
        Parcel data = i0();
        data.writeString(name);
        data.writeString(info);
        p0(data, 1);
    }
}
