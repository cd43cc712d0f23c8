package utils;

import androidx.lifecycle.d_2;
import androidx.lifecycle.r_2;

/**
 * Lifecycle observer whose start, stop, pause and resume callbacks do nothing.
 */
class DarkModeUtils$1 implements d_2 {

    @Override
    public final void a() {
    }

    @Override
    public final void onDestroy(r_2 owner) {
        throw null;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStart(r_2 owner) {
    }

    @Override
    public final void onStop(r_2 owner) {
    }
}
