/*
 * Dialog click listener with an empty body; the click does nothing of its own.
 */
package app.browser.listeners;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
