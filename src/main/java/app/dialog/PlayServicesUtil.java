/*
 * Extends c_2 and exposes a SUCCESS constant that a static initializer sets to 0.
 */
package app.dialog;

import com.google.android.gms.common.c_2;

public final class PlayServicesUtil extends c_2 {
    public static final int SUCCESS;

    static {
        SUCCESS = 0;
    }
}
