/*
 * A row of shortcut buttons that edit the address bar's URL field. One click listener handles
 * every button and dispatches on view id. The arrow buttons move the cursor. The copy button
 * copies the whole field and plays the default notification sound. Any other button inserts its
 * own label text at the cursor.
 */
package component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import easy.browser.R;

import java.io.IOException;

import main.EasyBrowser;

public class QuickBar extends LinearLayout {

    private AddressBar addressBar;

    public QuickBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.quick_bar, this);
        final View.OnClickListener onClickListener = v -> {
            // The address bar is looked up lazily on the first click, because the context must be
            // an EasyBrowser whose addressBar may not be set while this view is built.
            if (this.addressBar == null) {
                this.addressBar = ((EasyBrowser) context).addressBar;
            }
            if (R.id.quick_left == v.getId()) {//Left arrow button
                this.addressBar.moveCursorLeft();
            } else if (R.id.quick_right == v.getId()) {//Right arrow button
                this.addressBar.moveCursorRight();
            } else if (R.id.quick_copy == v.getId()) {//Copy button
                this.addressBar.copySelection();

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                MediaPlayer mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(context, notification);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mMediaPlayer.prepare();

                    // On success the player releases itself when the sound ends. Any failure while
                    // setting it up releases it at once in the catch block.
                    mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mMediaPlayer.start();
                } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException ignored) {
                    mMediaPlayer.release();
                }
            } else {
                //Other buttons insert their own text
                this.addressBar.insertText(((TextView) v).getText().toString());
            }
        };

        findViewById(R.id.quick_www).setOnClickListener(onClickListener);
        findViewById(R.id.quick_slash).setOnClickListener(onClickListener);
        findViewById(R.id.quick_com).setOnClickListener(onClickListener);
        findViewById(R.id.quick_copy).setOnClickListener(onClickListener);

        TextView left = this.findViewById(R.id.quick_left);
        left.setOnClickListener(onClickListener);
        // The arrow labels are set in code rather than taken from the layout.
        left.setText("<-");
        TextView right = this.findViewById(R.id.quick_right);
        right.setOnClickListener(onClickListener);
        right.setText("->");
    }
}
