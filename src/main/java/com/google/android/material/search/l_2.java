package com.google.android.material.search;

import app.tts.TtsManager;

import utils.ResultCallback;

/**
 * AudioPlayer's ready callback: the prepared track becomes READY.
 */
public final class l_2 implements ResultCallback {
    private final TtsManager manager;

    public l_2(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {
        TtsManager.markReady(manager, (String) result);
    }
}
