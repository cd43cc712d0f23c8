package app.tts;

/**
 * The player TtsManager hands out (AudioPlayer).
 */
public interface TtsPlayer {
}
