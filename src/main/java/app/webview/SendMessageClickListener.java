/*
 * Dialog button listener that, when clicked, delivers its stored Message to that Message's target
 * Handler.
 */
package app.webview;

import android.content.DialogInterface;
import android.os.Message;

public final class SendMessageClickListener implements DialogInterface.OnClickListener {
    public final Message message;

    public SendMessageClickListener(Message message) {
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.message.sendToTarget();
    }
}
