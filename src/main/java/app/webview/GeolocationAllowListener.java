/*
 * Allow button of the geolocation prompt. On click it grants the stored origin access and, with
 * retain set to true, asks WebView to keep that grant.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

public final class GeolocationAllowListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationAllowListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.invoke(this.origin, true, true);
    }
}
