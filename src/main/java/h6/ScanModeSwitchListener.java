package h6;

import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CustomScannerActivity;

/**
 * The scanner's switch button: QR code or bar code mode.
 */
public final class ScanModeSwitchListener implements View.OnClickListener {
    private final CustomScannerActivity activity;
    private final ImageView button;

    public ScanModeSwitchListener(CustomScannerActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        CustomScannerActivity.toggleScannerMode(activity, button);
    }
}
