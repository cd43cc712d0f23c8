package app.tts;

/**
 * Receives TtsManager's playback events (BrowserSettings is the listener).
 */
public interface PlaybackListener {
    void onMessage(String message, boolean important);

    void onStarted();

    void onCompleted();

    void onStopped();

    void onPaused();

    void onTrackChanged();
}
