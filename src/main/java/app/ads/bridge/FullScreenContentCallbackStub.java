/*
 * Maps call codes in P5 to the callback methods and relays them to an optional FullScreenListener.
 * Codes 1, 2, 3 and 5 reach onAdFailedToShow, onAdImpression, onAdClicked and onAdDismissed. Code
 * 4 is acknowledged without any callback, and onAdShown has an empty body.
 */
package app.ads.bridge;

import android.os.Parcel;

import callbacks.FullScreenListener;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;

public final class FullScreenContentCallbackStub extends oe implements FullScreenContentCallback {
    /**
     * May be null; each relaying method checks it first, so a null listener just drops events.
     */
    private final FullScreenListener callback;

    @Override
    public final void onAdFailedToShow(zze error) {
        if (this.callback != null) {
            // The zze error is not passed on, so the listener only learns that showing failed.
            callback.onShowFailed();
        }
    }

    @Override
    public final void onAdShown() {

    }

    @Override
    public final void onAdDismissed() {
        if (this.callback != null)
            callback.onDismissed();
    }

    @Override
    public final void onAdClicked() {
        if (this.callback != null)
            callback.onClicked();
    }

    @Override
    public final void onAdImpression() {
        if (this.callback != null)
            callback.onImpression();
    }

    public FullScreenContentCallbackStub(FullScreenListener callback) {
        super("com.google.android.gms.ads.internal.client.IFullScreenContentCallback");
        this.callback = callback;
    }

    @Override
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1: {
                // The zze is read from data before pe.c(data) runs and before the callback fires.
                zze error = (zze) pe.a(data, zze.CREATOR);
                pe.c(data);
                this.onAdFailedToShow(error);
                break;
            }
            case 2: {
                this.onAdImpression();
                break;
            }
            case 3: {
                this.onAdClicked();
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                this.onAdDismissed();
                break;
            }
            default: {
                // Unknown codes return false without writing anything to reply.
                return false;
            }
        }

        reply.writeNoException();
        return true;
    }
}
