/*
 * A Runnable that speaks its text through the TtsManager singleton, which is looked up when the
 * task runs, not when it is built.
 */
package app.browser.listeners;

import app.tts.TtsManager;

import main.EasyBrowser;

public final class ReadTextRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String text;

    public ReadTextRunnable(EasyBrowser browser, String text) {
        this.browser = browser;
        // The text must not be null, because run calls text.hashCode(). Equal texts always produce
        // the same utterance id.
        this.text = text;
    }

    @Override
    public void run() {
        // The text's hashCode, as decimal text, is the utterance id, so it may be negative, such as
        // "-42".
        TtsManager.getInstance().speak(text.hashCode() + "", text, null);
    }
}
