/*
 * Receives the close, show and impression callbacks of an ad.
 */
package app.ads;

public interface AdListener {
    void onClosed();

    void onShown();

    void onImpression();
}
