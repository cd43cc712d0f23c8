package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.u0_2;

import com.google.android.gms.ads.internal.client.zzff;

/**
 * Builds a zzff from two int fields keyed by id; ids missing from the parcel leave 0.
 */
public final class IntPairCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = u0_2.x(parcel);
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits as the field id, e.g. header 0x00040002 selects
            // id 2.
            switch ((char) readInt) {
                case 1:
                    i = u0_2.q(parcel, readInt);
                    break;
                case 2:
                    i2 = u0_2.q(parcel, readInt);
                    break;
                default:
                    // Any other id goes to u0_2.w so the loop can continue.
                    u0_2.w(parcel, readInt);
                    break;
            }
        }
        u0_2.k(parcel, x);
        return new zzff(i, i2);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzff[i];
    }
}
