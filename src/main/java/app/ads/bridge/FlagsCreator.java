package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zzfl;

/**
 * Builds a zzfl from boolean fields with ids 2, 3 and 4, in constructor order.
 */
public final class FlagsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits as the id, e.g. header 0x00040003 selects id 3.
            switch ((char) readInt) {
                case 2:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 3:
                    z2 = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    z3 = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Id 1 and any unknown id go to SafeParcelReader.skipUnknownField, so they never set a flag.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Missing ids leave their flag false.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new zzfl(z, z2, z3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzfl[i];
    }
}
