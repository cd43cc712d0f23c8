/*
 * Passes MediaPlayer errors with their what and extra codes to AudioPlayer.onPlayerError.
 */
package app.tts;

import android.media.MediaPlayer;

public final class ErrorListener
    implements MediaPlayer.OnErrorListener
{

    public final AudioPlayer audioPlayer;

    public ErrorListener(AudioPlayer audioPlayer)
    {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)

    {
        AudioPlayer.onPlayerError(audioPlayer, what, extra);
        // Returning true marks the error handled, so the completion listener is not also called.
        return true;
    }
}
