/*
 * Crash screen shown from onCreate and onNewIntent. It displays the title and error_msg extras
 * with the current process name and wires the cancel button to a FinishClickListener. The feedback
 * button goes to a CrashFeedbackListener, whose click calls sendReport to build a feedback message
 * from device info and the error text.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import easy.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import listeners.FinishClickListener;

public class CrashControl extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    private final ArrayList<String> reportParts = new ArrayList<>();
    private final IgnoreCaseComparator comparator = new IgnoreCaseComparator();

    private void showError(Intent intent) {
        String name;
        TextView infoView = findViewById(R.id.info);
        Button feedbackButton = findViewById(R.id.feedback);
        Button homeButton = findViewById(R.id.cancel);
        String title = intent.getStringExtra("title");
        String error = intent.getStringExtra("error_msg");
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        String processName = null;
        // Matches myPid against the running processes to find this process's name. Without an
        // ActivityManager or a match, the package name is used.
        if (activityManager != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
            while (true) {
                if (!it.hasNext()) break;
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next.pid == android.os.Process.myPid()) {
                    processName = next.processName;
                    break;
                }
            }
        }
        if (processName == null) {
            name = getPackageName();
        } else {
            name = processName;
        }
        // Name and title share the first line, with the error text after a blank line.
        infoView.setText(String.format("%s %s\n\n%s", name, title, error));
        homeButton.setOnClickListener(new FinishClickListener(this, 1));
        feedbackButton.setOnClickListener(new CrashFeedbackListener(this, error));
    }

    public static void sendReport(CrashControl crashControl, String errorMessage) {
        ArrayList<String> parts = crashControl.reportParts;
        // The device-info string joins the stored parts, and all are sorted ignoring case, so
        // their order follows the text rather than insertion.
        parts.add(AppUtils.buildDeviceInfo());
        Collections.sort(parts, crashControl.comparator);
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        StringBuilder report = builder.append("====================\n").append(errorMessage);
        String browserName = crashControl.getString(R.string.browser_name);
        String errorLog = crashControl.getString(R.string.error_log);
        String comments = crashControl.getString(R.string.comments);
        // The subject is the browser name plus the error-log label and a trailing comma. The body
        // is the comments label, four blank lines, a separator, the sorted parts, a second
        // separator and the error message.
        AppUtils.sendFeedback(crashControl, String.format("%s %s, ", browserName, errorLog), String.format("%s\n\n\n\n\n%s%s", comments, "====================\n", report));
        // Leaves the crash screen once the message has been handed to AppUtils.sendFeedback.
        crashControl.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.crash);
        showError(getIntent());
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showError(intent);
    }
}
