package app.browser.listeners;

import app.tts.TtsManager;

import main.EasyBrowser;

public final class CacheStoreRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String url;

    public CacheStoreRunnable(EasyBrowser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    @Override
    public void run() {
        // The URL's hashCode, as decimal text, is the utterance id, so it may be negative, such as
        // "-42".
        TtsManager.getInstance().speak(url.hashCode() + "", url, null);
    }
}
