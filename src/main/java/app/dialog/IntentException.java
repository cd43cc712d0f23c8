/*
 * Checked exception with one private Intent field, extended by ResolvableIntentException.
 */
package app.dialog;

import android.content.Intent;

public class IntentException extends Exception {
    private Intent resolutionIntent;
}
