package app.ui.listeners;

/**
 * Events raised by the address bar for its owner.
 */
public interface AddressBarCallback {

    void onFocusLost();

    void onSubmit();

    void onFocusGained();

    void onTextChanged(String text);

    void onPairSelected(String title, String url);

    void onItemSelected(int itemIndex);

    void onClear();
}
