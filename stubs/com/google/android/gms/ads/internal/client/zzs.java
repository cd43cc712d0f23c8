// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.ads.bridge.AdValueParcelCreator;

/** AdValueParcel: read by AdValueParcelCreator. */
public final class zzs implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AdValueParcelCreator();

    public zzs(int type, int precision, long valueMicros, String currencyCode) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
