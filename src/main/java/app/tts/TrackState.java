package app.tts;

/**
 * Synthesis and playback state of one text (track) in TtsManager.
 */
public enum TrackState {
    DOWNLOADING, DOWNLOADED, PREPARING, READY
}
