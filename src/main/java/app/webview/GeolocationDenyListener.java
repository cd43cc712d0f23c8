package app.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * Denies location to the origin; the final true makes WebView retain the refusal.
 */
public final class GeolocationDenyListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationDenyListener(String str, GeolocationPermissions.Callback callback2) {
        this.callback = callback2;
        this.origin = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.callback.invoke(this.origin, false, true);
    }
}
