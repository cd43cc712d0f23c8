/*
 * Plays the cached mp3 of one text at a time through a single MediaPlayer and reports each stage
 * to the callbacks passed in. load resets the player, points it at the text's mp3 path and
 * prepares it either synchronously or asynchronously. The async path finishes in onPreparedPlayer,
 * reached through PreparedListener. Completion and errors come back through CompletionListener and
 * ErrorListener and go on to TtsManager.onPlayResult. The prepared flag gates duration, position,
 * seek and start, so those calls return defaults or do nothing until preparation has finished.
 */
package app.tts;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import app.browser.listeners.ActivityResultHandler;
import app.browser.listeners.DocumentVisitorCallback;
import app.browser.listeners.NodeVisitorCallback;

import java.io.IOException;

import main.BrowserSettings;

import utils.ResultCallback;

public final class AudioPlayer implements TtsPlayer
{

    private final MediaPlayer mediaPlayer;
    private final PreparedListener preparedListener;
    private final ResultCallback seekCallback;
    private final ResultCallback readyCallback;
    private final ResultCallback endCallback;
    private final ResultCallback removeCallback;
    private final ResultCallback loadCallback;

    private String currentText;
    /**
     * False from the start of every load or reset until preparation succeeds.
     */
    private boolean prepared;
    /**
     * Copied in by load; only the async prepare path reads it to decide whether to start playback.
     */
    private boolean playWhenReady;
    /**
     * Offset in milliseconds that onPreparedPlayer seeks to after an async prepare.
     */
    private int seekPosition;

    AudioPlayer(androidx.drawerlayout.widget.SeekPositionCallback seekCallback, com.google.android.material.search.TrackReadyCallback readyCallback,
                ActivityResultHandler endCallback, NodeVisitorCallback removeCallback, DocumentVisitorCallback loadCallback)
    {
        this.seekCallback = seekCallback;
        this.readyCallback = readyCallback;
        this.endCallback = endCallback;
        this.removeCallback = removeCallback;
        this.loadCallback = loadCallback;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        // Kept as a field because load installs it only for async prepares and removes it for
        // synchronous ones.
        preparedListener = new PreparedListener(this);
    }

    public static void onPreparedPlayer(AudioPlayer audioPlayer, MediaPlayer mediaPlayer)
    {
        // The saved offset must lie inside the track. Example: with a 5000 ms track, 1200 seeks
        // and readies the player, 5000 takes the end branch, and 6000 or -1 does nothing at all,
        // leaving prepared false.
        if (audioPlayer.seekPosition >= 0 && audioPlayer.seekPosition < mediaPlayer.getDuration())
        {
            mediaPlayer.seekTo(audioPlayer.seekPosition);
            audioPlayer.prepared = true;
            audioPlayer.readyCallback.onResult(audioPlayer.currentText);
            if (audioPlayer.playWhenReady)
            {
                mediaPlayer.start();
                TtsManager.getInstance().onStarted();
            }
            else
            {
                BrowserSettings.getInstance().setTtsAutoPlay(false);
            }
        }
        else if (audioPlayer.seekPosition == mediaPlayer.getDuration())
        {
            // the saved position is already at the end of the track
            audioPlayer.endCallback.onResult(audioPlayer.currentText);
        }
    }

    public static void onCompletion(AudioPlayer audioPlayer)
    {
        // A null text means reset already ran; the null error tells the manager the track finished
        // normally.
        if (audioPlayer.currentText != null)
        {
            TtsManager.getInstance().onPlayResult(audioPlayer.currentText, null);
        }
    }

    public static void onPlayerError(AudioPlayer audioPlayer, int what, int extra)
    {
        if (audioPlayer.currentText != null)
        {
            TtsManager ttsManager = TtsManager.getInstance();
            String currentText = audioPlayer.currentText;
            // A non-null message makes onPlayResult drop the text's state and notify listeners.
            ttsManager.onPlayResult(currentText, String.format("play %s failure: %s, extra: %s", currentText, what, extra));
        }
    }

    public final void release()
    {
        // Listeners are detached first so stopping and releasing the player trigger no callbacks
        // into the manager.
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnPreparedListener(null);
        if (isPlaying())
        {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    public final long getDuration()
    {
        // -1 stands for an unknown duration before preparation ends.
        return prepared ? mediaPlayer.getDuration() : -1L;
    }

    public final long getPosition()
    {
        return prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public final boolean isPlaying()
    {
        return mediaPlayer.isPlaying();
    }

    public final String getCurrentText()
    {
        return currentText;
    }

    public final boolean isCurrent(String text)
    {
        // TextUtils.equals treats two nulls as equal, so an empty player counts as current for a
        // null text.
        return TextUtils.equals(text, currentText);
    }

    public final boolean isEmpty()
    {
        return currentText == null;
    }

    public final boolean isPrepared()
    {
        return prepared;
    }

    public final void seekTo(long position, boolean notify)
    {
        // Seeks before preparation are dropped, as are seeks the MediaPlayer rejects; the seek
        // callback fires only after a seek that did not throw.
        if (prepared)
        {
            int sdk = Build.VERSION.SDK_INT;
            try
            {
                // From API 26 the long position goes through seekTo(long, mode). Older releases take
                // the int overload.
                if (sdk >= Build.VERSION_CODES.O)
                {
                    // SEEK_PREVIOUS_SYNC lands on the sync frame at or before the position.
                    mediaPlayer.seekTo(position, MediaPlayer.SEEK_PREVIOUS_SYNC);
                }
                else
                {
                    mediaPlayer.seekTo((int) position);
                }
                if (notify)
                {
                    seekCallback.onResult(position);
                }
            }
            catch (IllegalStateException | IllegalArgumentException e)
            {
            }
        }
    }

    public final void start()
    {
        if (prepared)
        {
            mediaPlayer.start();
        }
    }

    public final void pause()
    {
        // Unlike start, this is not gated by prepared.
        mediaPlayer.pause();
    }

    public final void load(String text, boolean async, boolean playWhenReady, Integer position) throws IOException {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // Chooses the async start offset: an explicit position wins, else the current offset if a
        // track was prepared, else 0. Example: switching texts at 3000 ms with no position starts
        // the new text at 3000 ms.
        if (position != null) {
            this.seekPosition = position.intValue();
        } else if (this.prepared) {
            this.seekPosition = mediaPlayer.getCurrentPosition();
        } else {
            this.seekPosition = 0;
        }
        String mp3Path = TtsManager.getMp3Path(text);
        String previousText = this.currentText;
        // The previous text is reported as removed before currentText is replaced.
        if (previousText != null) {
            this.removeCallback.onResult(previousText);
        }
        this.prepared = false;
        this.currentText = text;
        this.loadCallback.onResult(text);
        // reset returns the player to the idle state that setDataSource requires; setDataSource
        // may throw IOException, which load passes on.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(mp3Path);
        mediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        this.playWhenReady = playWhenReady;
        if (async) {
            mediaPlayer.setOnPreparedListener(this.preparedListener);
            // Returns at once; onPreparedPlayer later seeks, marks the player prepared and decides
            // whether to start.
            mediaPlayer.prepareAsync();
            return;
        }
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.prepare();
        // The synchronous path applies only an explicit position and never starts playback,
        // whatever playWhenReady holds.
        if (position != null) {
            mediaPlayer.seekTo(position.intValue());
        }
        // The ready callback runs before prepared becomes true.
        this.readyCallback.onResult(text);
        this.prepared = true;
    }

    /**
     * Empties the player: reports the old text as removed and zeroes every per-track field, so
     * isEmpty becomes true.
     */
    public final void reset() {
        this.mediaPlayer.reset();
        this.prepared = false;
        String previousText = this.currentText;
        if (previousText != null) {
            this.removeCallback.onResult(previousText);
        }
        this.currentText = null;
        this.playWhenReady = false;
        this.seekPosition = 0;
    }
}
