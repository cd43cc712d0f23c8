package h6;

import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CustomScannerActivity;

/**
 * The scanner's switch button: QR code or bar code mode.
 */
public final class f_2 implements View.OnClickListener {
    private final CustomScannerActivity activity;
    private final ImageView button;

    public f_2(CustomScannerActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        CustomScannerActivity.toggleScannerMode(activity, button);
    }
}
