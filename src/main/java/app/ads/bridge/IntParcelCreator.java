/*
 * Reads a safe-parcel object whose only kept field, id 2, is an int, and wraps that int in a zzdu.
 * The loop stops at the end position from the object header, and ensureAtEnd checks that reading
 * landed exactly there. newArray returns typed zzdu arrays.
 */
package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zzdu;

public final class IntParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when field 2 is absent; any other id goes to SafeParcelReader.skipUnknownField and is not kept.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits, which hold the field id.
            char fieldId = (char) header;
            switch (fieldId) {
                case 2:
                    value = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdu(value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdu[size];
    }
}
