/*
 * Rebuilds a zzfl from a safe-parcel. It reads the object header to find the end position, then
 * walks field headers up to it, keeping the booleans with ids 2, 3 and 4.
 */
package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zzfl;

public final class FlagsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Flags that are absent from the parcel stay false.
        boolean field2 = false;
        boolean field3 = false;
        boolean field4 = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, which hold the field id, so a
            // header of 0x00040003 has id 3 and is read into field3.
            switch ((char) header) {
                case 2:
                    field2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Id 1 and any unknown id go to SafeParcelReader.skipUnknownField, so they never set a flag.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // ensureAtEnd rejects a parcel whose reads overran or stopped short of the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order: 2, 3, 4.
        return new zzfl(field2, field3, field4);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new zzfl[size];
    }
}
