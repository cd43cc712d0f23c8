/*
 * Deny button of the geolocation prompt. On click it refuses the stored origin and, with retain
 * set to true, asks WebView to keep the refusal as well.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

public final class GeolocationDenyListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationDenyListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.invoke(this.origin, false, true);
    }
}
