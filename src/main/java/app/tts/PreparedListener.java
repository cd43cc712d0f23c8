/*
 * Hands the end of an async prepare to AudioPlayer.onPreparedPlayer, which seeks, marks the player
 * ready and may start it.
 */
package app.tts;

import android.media.MediaPlayer;

public final class PreparedListener
    implements MediaPlayer.OnPreparedListener
{

    public final AudioPlayer audioPlayer;

    public PreparedListener(AudioPlayer  audioPlayer)
    {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer)

    {
        AudioPlayer.onPreparedPlayer(audioPlayer, mediaplayer);
    }
}
