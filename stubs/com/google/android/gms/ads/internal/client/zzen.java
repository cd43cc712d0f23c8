// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

/** The lite SDK version parcel. */
public final class zzen implements Parcelable {
    public static final Parcelable.Creator<zzen> CREATOR = new Parcelable.Creator<zzen>() {
        public zzen createFromParcel(Parcel in) {
            return new zzen();
        }

        public zzen[] newArray(int size) {
            return new zzen[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
