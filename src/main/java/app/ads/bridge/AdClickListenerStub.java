/*
 * Handles call code 1 in P5 by calling handleClick on the AdClickHandler given at construction,
 * then writes a success header into the reply.
 */
package app.ads.bridge;

import android.os.Parcel;

import com.google.android.gms.internal.ads.oe;

public final class AdClickListenerStub extends oe implements AdClickListenerInterface {
    /**
     * Must be non-null, because onAdClicked calls it without a check.
     */
    private final AdClickHandler callback;

    @Override
    public final void onAdClicked() {
        this.callback.handleClick();
    }

    public AdClickListenerStub(AdClickHandler callback) {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
        this.callback = callback;
    }

    @Override
    protected final boolean P5(int code, Parcel data, Parcel reply) {
        if (code != 1)
            return false;

        this.onAdClicked();
        reply.writeNoException();
        return true;
    }
}
