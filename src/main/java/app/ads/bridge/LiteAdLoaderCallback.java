/*
 * An i00 that loads nothing. Each of the two request methods, I4 and a5, logs one fixed message
 * and posts a CallbackDispatcher of type 0 through h30.b. The r00 callback therefore receives z(1)
 * when that runnable runs, not during the call. The listener and setter methods ignore their
 * arguments, and the getters return fixed placeholder values: null, a new Bundle, a constant
 * string or false.
 */
package app.ads.bridge;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.g00;
import com.google.android.gms.internal.ads.h30;
import com.google.android.gms.internal.ads.i00;
import com.google.android.gms.internal.ads.m00;
import com.google.android.gms.internal.ads.q30;
import com.google.android.gms.internal.ads.r00;
import com.google.android.gms.internal.ads.s00;
import com.google.android.gms.internal.ads.zzbwk;

import wrapper.WrappedObject;

public final class LiteAdLoaderCallback extends i00 {
    @Override
    public final g00 i() {
        return null;
    }

    @Override
    public final AdResponseInfo d() {
        return null;
    }

    @Override
    public final void I4(zzl request, r00 callback) {
        q30.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Because the dispatcher is posted rather than calling z(1) here, the callback fires after
        // I4 returns; CallbackDispatcher skips a null callback.
        h30.b.post(new CallbackDispatcher(0, callback));
    }

    @Override
    public final void y3(s00 listener) {
    }

    @Override
    public final void z1(AdMetadataChangedListener adMetadataChangedListener) {
    }

    @Override
    public final void Y1(m00 listener) {
    }

    @Override
    public final void X1(zzbwk data) {
    }

    @Override
    public final void a5(zzl request, r00 callback) {
        q30.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Takes the same path as I4: the callback receives z(1) only when the posted task runs.
        h30.b.post(new CallbackDispatcher(0, callback));
    }

    @Override
    public final void b3(boolean z) {
    }

    @Override
    public final void I2(PaidEventListener listener) {
    }

    @Override
    public final void b0(WrappedObject wrapped) {
    }

    @Override
    public final void v3(WrappedObject wrapped, boolean z) {
    }

    @Override
    public final Bundle c() {
        // A fresh Bundle is built on each call, so a caller that changes it does not affect later
        // calls.
        return new Bundle();
    }

    @Override
    public final String b() {
        return "";
    }

    @Override
    public final boolean m() {
        return false;
    }
}
