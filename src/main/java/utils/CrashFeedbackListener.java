/*
 * Click listener that passes the crash screen and its error text to CrashControl.sendReport.
 */
package utils;

import android.view.View;

public final class CrashFeedbackListener implements View.OnClickListener {
    public final CrashControl crashControl;
    public final String errorMessage;

    public CrashFeedbackListener(CrashControl crashControl, String errorMessage) {
        this.crashControl = crashControl;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void onClick(View view) {
        CrashControl.sendReport(this.crashControl, this.errorMessage);
    }
}
