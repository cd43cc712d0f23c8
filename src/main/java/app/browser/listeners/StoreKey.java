/*
 * Fixed keys for stored data, each mapped to a lowercase storeId string that identifies it.
 */
package app.browser.listeners;

public enum StoreKey {
    PERMISSIONS("permissions"),
    JINRISHICI("jinrishici"),
    SEARCH_ENGINE("search_engine"),
    ADS("ads"),
    LISTEN_INFO("listen_info");

    public final String storeId;

    StoreKey(String storeId) {
        this.storeId = storeId;
    }
}
