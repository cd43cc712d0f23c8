/*
 * Checked exception whose public errorCode field is always 9.
 */
package app.dialog;

public final class ErrorCodeException extends Exception {
    public final int errorCode = 9;
}
