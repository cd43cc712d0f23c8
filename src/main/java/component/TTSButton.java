package component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import easy.browser.R;

public class TTSButton extends FrameLayout {

    private View spinnerView;

    public TTSButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes.
        this.spinnerView = findViewById(R.id.spinner);
        //Tag the play button with its current icon
        findViewById(R.id.play_button).setTag(R.drawable.gtk_media_play_ltr);
    }

    /**
     * Shows res on the play button and keeps it in the tag; the spinner turns while it is not
     * the play icon.
     */
    final void showIcon(int res) {
        ImageView playButton = findViewById(R.id.play_button);
        playButton.setImageResource(res);
        playButton.setTag(res);
        this.spinnerView.setVisibility(res == R.drawable.gtk_media_play_ltr ? GONE : VISIBLE);
    }
}
