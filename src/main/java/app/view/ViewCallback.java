/*
 * Callbacks for a view becoming ready and for an index change.
 */
package app.view;

import android.view.View;

public interface ViewCallback {

    void onViewReady(View view);

    void onIndexChanged(int index);
}
