package main;

import android.view.View;

import app.ads.AdListener;

/**
 * Shows the ad backdrop while an app-open ad is on screen and hides it afterwards.
 */
public final class AdCallbacks implements AdListener {
    final EasyBrowser browser;

    AdCallbacks(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClosed() {
        if (browser.adBackground != null) {
            browser.adBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShown() {
        if (browser.adBackground != null) {
            browser.adBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImpression() {
    }
}
