/*
 * IntentException subtype that adds a private int result code field.
 */
package app.dialog;

public final class ResolvableIntentException extends IntentException {
    private int resultCode;
}
