package h6;

import android.app.Activity;
import android.view.View;

/**
 * The scanner's close button.
 */
public final class e_2 implements View.OnClickListener {
    private final Activity activity;

    public e_2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
