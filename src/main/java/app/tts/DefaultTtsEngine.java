package app.tts;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import main.EasyApp;
import utils.HandlerUtils;

/**
 * The system's TextToSpeech: each piece is written with synthesizeToFile into the track's .tmp
 * file, which finishSynthesis appends to the track.
 */
final class DefaultTtsEngine extends TtsEngine implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;
    private boolean ready;
    private boolean initFailed;

    DefaultTtsEngine() {
        tts = new TextToSpeech(EasyApp.getContext(), this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                try {
                    // synthesizeToFile wrote the piece straight into the .tmp file
                    finishSynthesis();
                } catch (IOException e) {
                    onError(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                cancel();
                HandlerUtils.post(() -> TtsManager.getInstance().onDownloadResult(utteranceId, "TextToSpeech error", true));
            }
        });
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        initFailed = !ready;
    }

    @Override
    public int getMaxLength() {
        return TextToSpeech.getMaxSpeechInputLength();
    }

    @Override
    public String getEngineName() {
        return tts.getDefaultEngine();
    }

    @Override
    public void reset() {
        tts.stop();
    }

    @Override
    public boolean isInvalid() {
        return super.isInvalid() || initFailed;
    }

    @Override
    public boolean isVoiceAvailable(String language) {
        return ready && tts.isLanguageAvailable(Locale.forLanguageTag(language)) >= TextToSpeech.LANG_AVAILABLE;
    }

    @Override
    public void setLanguage(String language) {
        super.setLanguage(language);
        tts.setLanguage(Locale.forLanguageTag(language));
    }

    @Override
    protected void synthesize(String text) throws IOException {
        String key = getCurrentText();
        // The engine writes the whole piece at once; onDone hands the file on.
        if (tts.synthesizeToFile(text, new Bundle(), new File(TtsManager.getTmpPath(key)), key) != TextToSpeech.SUCCESS)
            throw new IOException("synthesizeToFile failed");
    }

    @Override
    public void cancel() {
        super.cancel();
        tts.stop();
    }

    @Override
    public void release() {
        super.release();
        tts.shutdown();
    }
}
