package listeners;

import android.app.Activity;
import android.view.View;

/**
 * A screen's close button (kind 1, the crash screen's Cancel): leaves the screen.
 */
public final class FinishClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int kind;

    public FinishClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            activity.finish();
        }
    }
}
