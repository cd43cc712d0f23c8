/*
 * Rebuilds a zzl from a safe-parcel Parcel by reading tagged fields until the end position given
 * by the object header. Each field starts with a header int whose low 16 bits name the field id.
 * Ids 1 to 24 map in order to the 24 zzl constructor arguments, which is the same order
 * AdRequestFactory uses. Fields absent from the parcel keep the defaults declared before the loop,
 * so a parcel carrying only id 23 yields a zzl with zero, false or null everywhere else.
 */
package app.ads.bridge;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzfh;
import com.google.android.gms.ads.internal.client.zzl;

import java.util.ArrayList;

public final class AdRequestParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the data position where this object's fields end;
        // the loop below must stop there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the defaults used when an id never appears: 0 for numbers, false for flags and
        // null for objects.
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
        // Fields may arrive in any order. Each SafeParcelReader call consumes exactly its own
        // field's payload, which keeps the position aligned for the next header.
        while (parcel.dataPosition() < end) {
            // The header holds the field id in its low 16 bits, which the char cast keeps. The
            // whole header is passed on so that the reader can find the payload size.
            int header = parcel.readInt();
            char fieldId = (char) header; // The field identifier

            switch (fieldId) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    birthdayMillis = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 3:
                    adMobExtras = SafeParcelReader.createBundle(parcel, header);
                    continue;
                case 4:
                    gender = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 5:
                    keywords = SafeParcelReader.createStringList(parcel, header);
                    continue;
                case 6:
                    isTestDevice = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 7:
                    childDirectedTag = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 8:
                    field8 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 10:
                    // Nested parcelables are built through the CREATOR of their own class.
                    field10 = (zzfh) SafeParcelReader.createParcelable(parcel, header, zzfh.CREATOR);
                    continue;
                case 11:
                    // Location is built with the Android platform's Location.CREATOR.
                    location = (Location) SafeParcelReader.createParcelable(parcel, header, Location.CREATOR);
                    continue;
                case 12:
                    field12 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 13:
                    mediationExtras = SafeParcelReader.createBundle(parcel, header);
                    continue;
                case 14:
                    customEventExtras = SafeParcelReader.createBundle(parcel, header);
                    continue;
                case 15:
                    contentUrls = SafeParcelReader.createStringList(parcel, header);
                    continue;
                case 16:
                    field16 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 17:
                    field17 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 18:
                    forceTesting = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 19:
                    field19 = (zzc) SafeParcelReader.createParcelable(parcel, header, zzc.CREATOR);
                    continue;
                case 20:
                    field20 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 21:
                    field21 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 22:
                    mediationConfigs = SafeParcelReader.createStringList(parcel, header);
                    continue;
                case 23:
                    httpTimeout = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 24:
                    field24 = SafeParcelReader.createString(parcel, header);
                    continue;
                // Ids outside 1 to 24 are not stored anywhere; their header goes to SafeParcelReader.skipUnknownField.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }

        // Checks that reading stopped exactly at end, so an overrun from a malformed field fails
        // here instead of producing a zzl.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order must stay in step with the case ids above and with AdRequestFactory's
        // constructor call. Swapping two fields of the same type, such as field16 and field17,
        // would still compile but would mix up their values.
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
