package com.google.android.material.search;

import app.tts.TtsManager;

import utils.ResultCallback;

/**
 * AudioPlayer's ready callback: the prepared track becomes READY.
 */
public final class TrackReadyCallback implements ResultCallback {
    private final TtsManager manager;

    public TrackReadyCallback(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {
        TtsManager.markReady(manager, (String) result);
    }
}
