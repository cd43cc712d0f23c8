package utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import main.EasyBrowser;

/**
 * Starts the view intent prepared by startDownload when the Open button is pressed.
 */
public final class OpenClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Intent intent;

    public OpenClickListener(EasyBrowser browser, Intent intent) {
        this.intent = intent;
        this.activity = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        AppUtils.startActivitySafely(this.intent, true, this.activity);
    }
}
