/*
 * Recreates zzs objects from a Parcel. It validates the object header to learn where the object's
 * data ends, then reads tagged fields until that point.
 */
package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zzs;

/**
 * Builds a zzs from field ids 1 to 4; ids that never appear leave 0 or null.
 */
public final class AdValueParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned offset marks the end of this object's data; the loop stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long field4 = 0;
        String field3 = null;
        int field1 = 0;
        int field2 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header word as the field id; for example,
            // 0x00040003 gives id 3.
            char fieldId = (char) header;
            switch (fieldId) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    // continue moves straight to the next field; only the default case leaves the
                    // switch normally.
                    continue;
                case 2:
                    field2 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.readLong(parcel, header);
                    continue;
                default:
                    // Unknown ids are skipped by the length in their header, so reading stays
                    // aligned on the next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

        }
        // Checks that the fields consumed exactly the object's bytes before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from field order: the long from field 4 comes before the
        // string from field 3.
        return new zzs(field1, field2, field4, field3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }
}
