package app.ads.bridge;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.u0_2;

import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzfh;
import com.google.android.gms.ads.internal.client.zzl;

import java.util.ArrayList;

/**
 * Rebuilds a zzl from a parcel written field by field; the 24 field ids map one to one onto the 24
 * zzl constructor arguments.
 */
public final class AdRequestParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is where this object's data stops; the loop never reads past it.
        int end = u0_2.x(parcel);
        // Each value keeps its default here (0, false or null) when its id never appears in the
        // parcel.
        int field1 = 0;
        long birthdayMillis = 0;
        Bundle adMobExtras = null;
        int gender = 0;
        ArrayList keywords = null;
        boolean isTestDevice = false;
        int childDirectedTag = 0;
        boolean field8 = false;
        String field9 = null;
        zzfh field10 = null;
        Location location = null;
        String field12 = null;
        Bundle mediationExtras = null;
        Bundle customEventExtras = null;
        ArrayList contentUrls = null;
        String field16 = null;
        String field17 = null;
        boolean forceTesting = false;
        zzc field19 = null;
        int field20 = 0;
        String field21 = null;
        ArrayList mediationConfigs = null;
        int httpTimeout = 0;
        String field24 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits of the header, so a header of 0x00050003 gives id 3.
            char fieldId = (char) header; // The field identifier

            // If an id appears twice, the later value overwrites the earlier one.
            switch (fieldId) {
                case 1:
                    field1 = u0_2.q(parcel, header);
                    continue;
                case 2:
                    birthdayMillis = u0_2.r(parcel, header);
                    continue;
                case 3:
                    adMobExtras = u0_2.b(parcel, header);
                    continue;
                case 4:
                    gender = u0_2.q(parcel, header);
                    continue;
                case 5:
                    keywords = u0_2.h(parcel, header);
                    continue;
                case 6:
                    isTestDevice = u0_2.m(parcel, header);
                    continue;
                case 7:
                    childDirectedTag = u0_2.q(parcel, header);
                    continue;
                case 8:
                    field8 = u0_2.m(parcel, header);
                    continue;
                case 9:
                    field9 = u0_2.f(parcel, header);
                    continue;
                case 10:
                    field10 = (zzfh) u0_2.e(parcel, header, zzfh.CREATOR);
                    continue;
                case 11:
                    location = (Location) u0_2.e(parcel, header, Location.CREATOR);
                    continue;
                case 12:
                    field12 = u0_2.f(parcel, header);
                    continue;
                case 13:
                    mediationExtras = u0_2.b(parcel, header);
                    continue;
                case 14:
                    customEventExtras = u0_2.b(parcel, header);
                    continue;
                case 15:
                    contentUrls = u0_2.h(parcel, header);
                    continue;
                case 16:
                    field16 = u0_2.f(parcel, header);
                    continue;
                case 17:
                    field17 = u0_2.f(parcel, header);
                    continue;
                case 18:
                    forceTesting = u0_2.m(parcel, header);
                    continue;
                case 19:
                    field19 = (zzc) u0_2.e(parcel, header, zzc.CREATOR);
                    continue;
                case 20:
                    field20 = u0_2.q(parcel, header);
                    continue;
                case 21:
                    field21 = u0_2.f(parcel, header);
                    continue;
                case 22:
                    mediationConfigs = u0_2.h(parcel, header);
                    continue;
                case 23:
                    httpTimeout = u0_2.q(parcel, header);
                    continue;
                case 24:
                    field24 = u0_2.f(parcel, header);
                    continue;
                // Ids outside 1 to 24 are not stored anywhere; their header goes to u0_2.w.
                default:
                    u0_2.w(parcel, header);
                    continue;
            }
        }

        u0_2.k(parcel, end);
        // Argument order follows field id order, field1 first and field24 last; AdRequestFactory
        // builds zzl in the same order.
        return new zzl(field1, birthdayMillis, adMobExtras, gender, keywords, isTestDevice,
                       childDirectedTag, field8, field9, field10,
                        location, field12, mediationExtras, customEventExtras, contentUrls, field16,
                       field17, forceTesting, field19, field20, field21, mediationConfigs,
                       httpTimeout, field24);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzl[size];
    }
}
