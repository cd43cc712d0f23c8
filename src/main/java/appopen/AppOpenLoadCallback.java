/*
 * App-open load callback base that passes 0 to the AdCallback constructor.
 */
package appopen;

import callback.AdCallback;

public abstract class AppOpenLoadCallback extends AdCallback {
    public AppOpenLoadCallback() {
        super(0);
    }
}
