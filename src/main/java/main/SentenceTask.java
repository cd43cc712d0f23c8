/*
 * A Runnable posted with a kind code; only kind 1 acts, speaking the article through TtsManager
 * and then calling BrowserSettings.updateState with false. Any other kind does nothing when run.
 */
package main;

import app.browser.listeners.ArticleData;
import app.tts.TtsManager;

/**
 * Posted by BrowserSettings: 1 speaks the article's text, keyed by its URL, in its charset.
 */
final class SentenceTask implements Runnable {
    private final int kind;
    private final BrowserSettings settings;
    private final ArticleData info;

    SentenceTask(int kind, BrowserSettings settings, ArticleData info) {
        this.kind = kind;
        this.settings = settings;
        this.info = info;
    }

    @Override
    public void run() {
        if (kind == 1) {
            TtsManager.getInstance().speak(info.url, info.text, info.charset);
            settings.updateState(false);
        }
    }
}
