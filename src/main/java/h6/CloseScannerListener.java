package h6;

import android.app.Activity;
import android.view.View;

/**
 * The scanner's close button.
 */
public final class CloseScannerListener implements View.OnClickListener {
    private final Activity activity;

    public CloseScannerListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
