/*
 * Forwards the MediaPlayer's end-of-playback event to AudioPlayer.onCompletion for the player it
 * was built with.
 */
package app.tts;

import android.media.MediaPlayer;

public final class CompletionListener
    implements MediaPlayer.OnCompletionListener
{

    public final AudioPlayer audioPlayer;

    public CompletionListener(AudioPlayer audioPlayer)
    {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)

    {
        AudioPlayer.onCompletion(audioPlayer);
    }
}
