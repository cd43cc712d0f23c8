package app.tts;

import main.EasyApp;

import provider.SingletonProvider;

import utils.ProfileLoader;

/**
 * Lazily loads the language-detection profiles once (TtsManager.engineLoader).
 */
final class EngineLoader implements SingletonProvider {
    @Override
    public Object get() {
        return new ProfileLoader(EasyApp.getContext());
    }
}
