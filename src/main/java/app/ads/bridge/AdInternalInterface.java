/*
 * Declares, as a Binder IInterface, the calls made on an ad object. Its methods take listener and
 * callback types, boolean switches and parcelable settings such as zzw, zzfl, zzq and zzl. Others
 * return listener types, a Bundle, strings, a WrappedObject, a VideoControllerInterface or an
 * AdResponseInfo. R3 pairs a zzl request with an AdLoadResultCallback. Only signatures appear
 * here, so behavior and call order depend on the implementing class.
 */
package app.ads.bridge;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.internal.ads.b00;
import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.pl;

import wrapper.WrappedObject;

public interface AdInternalInterface extends IInterface {
    void C();

    String D();

    void G3(zzw config);

    void G4(boolean enabled);

    void G5(boolean enabled);

    void L();

    void M1(kg listener);

    void N();

    void N2(zzfl flags);

    void O4(AdManagerListener listener);

    void P();

    void Q();

    void R3(zzl request, AdLoadResultCallback callback);

    void T();

    void V();

    void Z3(zzq options);

    void b2(AppEventListener listener);

    void c0();

    void f3(WrappedObject wrapped);

    /**
     * Returns an AdEventListener, the same type that i5 accepts.
     */
    AdEventListener g();

    zzq h();

    Bundle i();

    void i5(AdEventListener listener);

    AppEventListener j();

    AdResponseInfo k();

    void k0();

    boolean k5(zzl request);

    WrappedObject l();

    void m2(FullScreenContentCallback listener);

    VideoControllerInterface n();

    boolean o5();

    void p4();

    void p5(b00 listener);

    boolean r0();

    String u();

    void u3(PaidEventListener listener);

    void w();

    void w4(pl listener);

    void x3(AdClickListenerInterface listener);

    String y();
}
