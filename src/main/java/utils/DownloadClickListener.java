/*
 * Dialog button listener that keeps the download parameters captured when the dialog was built. On
 * click it passes them unchanged to DownloadUtils.downloadFile, whichever dialog or button fired
 * it.
 */
package utils;

import android.app.Activity;
import android.content.DialogInterface;

import main.EasyBrowser;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    public final String url;
    public final String referer;

    /**
     * The browser is stored only as an Activity, which is all downloadFile needs.
     */
    public DownloadClickListener(EasyBrowser browser, String url, String userAgent, String contentDisposition, String mimeType, String referer) {
        this.activity = browser;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.referer = referer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DownloadUtils.downloadFile(this.activity, this.url, this.userAgent, this.contentDisposition, this.mimeType, this.referer);
    }
}
