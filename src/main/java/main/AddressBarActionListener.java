package main;

import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.CustomScannerActivity;
import com.journeyapps.barcodescanner.ScanOptions;

import app.ui.listeners.AddressBarCallback;
import app.webview.BrowserWebView;

/**
 * The address bar's actions in the browser: load typed text or a suggestion, share the page, add
 * it to the bookmarks, keep the chosen search engine and start the QR scanner.
 */
public final class AddressBarActionListener implements AddressBarCallback {
    private final EasyBrowser browser;
    private final ActivityResultLauncher scanLauncher;

    public AddressBarActionListener(EasyBrowser browser, ActivityResultLauncher scanLauncher) {
        this.browser = browser;
        this.scanLauncher = scanLauncher;
    }

    @Override
    public void onLoadAddress(String text) {
        EasyBrowser.requestLoadAddress(browser, text);
    }

    @Override
    public void onShare(String title, String url) {
        browser.shareUrl(title, url);
    }

    /** The favourite button in page mode. */
    @Override
    public void onAddBookmark() {
        BrowserWebView tab = browser.getCurrentTab();
        if (tab != null) {
            browser.showAddBookmarkDialog(tab.getUrl(), tab.getPageTitle());
        }
    }

    /** A row of the engine picker. */
    @Override
    public void onEngineSelected(int itemIndex) {
        EasyBrowser.setSearchEngine(browser, itemIndex);
    }

    /** The scan button. */
    @Override
    public void onScan() {
        scanLauncher.launch(new ScanOptions().setCaptureActivity(CustomScannerActivity.class));
    }

    @Override
    public void onFavoriteLongClick() {
    }

    @Override
    public void onFocusGained() {
    }
}
