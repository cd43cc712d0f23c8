package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "action_show_next_page" from the read-aloud notification: shows the next tab, wrapping to the
 * first after the last.
 */
public final class ActionBroadcastReceiver extends BroadcastReceiver {
    final EasyBrowser browser;

    ActionBroadcastReceiver(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_show_next_page".equals(intent.getAction()) || browser.getTabCount() == 0) {
            return;
        }
        int next = browser.getCurrentIndex() + 1;
        browser.selectTab(next >= browser.getTabCount() ? 0 : next);
    }
}
