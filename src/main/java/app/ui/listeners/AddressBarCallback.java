/*
 * Callbacks an address bar makes to its host for bookmarking, sharing, loading, engine choice and
 * scanning.
 */
package app.ui.listeners;

public interface AddressBarCallback {

    void onAddBookmark();

    void onFavoriteLongClick();

    void onFocusGained();

    void onLoadAddress(String text);

    void onShare(String title, String url);

    void onEngineSelected(int itemIndex);

    void onScan();
}
