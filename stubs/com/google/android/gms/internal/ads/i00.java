// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import app.ads.bridge.AdMetadataChangedListener;
import app.ads.bridge.AdResponseInfo;
import app.ads.bridge.PaidEventListener;

import com.google.android.gms.ads.internal.client.zzl;

import wrapper.WrappedObject;

/** IRewardedAd implementation base. */
public abstract class i00 {
    public abstract g00 i();

    public abstract AdResponseInfo d();

    public abstract void I4(zzl request, r00 callback);

    public abstract void y3(s00 listener);

    public abstract void z1(AdMetadataChangedListener listener);

    public abstract void Y1(m00 listener);

    public abstract void X1(zzbwk data);

    public abstract void a5(zzl request, r00 callback);

    public abstract void b3(boolean enabled);

    public abstract void I2(PaidEventListener listener);

    public abstract void b0(WrappedObject wrapped);

    public abstract void v3(WrappedObject wrapped, boolean enabled);

    public abstract Bundle c();

    public abstract String b();

    public abstract boolean m();
}
