// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

/** AdErrorParcel. */
public final class zze implements Parcelable {
    public static final Parcelable.Creator<zze> CREATOR = new Parcelable.Creator<zze>() {
        public zze createFromParcel(Parcel in) {
            return new zze();
        }

        public zze[] newArray(int size) {
            return new zze[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, unlike the SDK's error parcel, which carries code and message.
     */
    public void writeToParcel(Parcel out, int flags) {
    }
}
