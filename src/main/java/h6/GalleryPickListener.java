package h6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The scanner's gallery button: picks an image, which comes back with request code 1.
 */
public final class GalleryPickListener implements View.OnClickListener {
    private final Activity activity;
    private final int kind;

    public GalleryPickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
        }
    }
}
