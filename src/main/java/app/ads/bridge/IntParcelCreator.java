package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.u0_2;

import com.google.android.gms.ads.internal.client.zzdu;

/**
 * Builds a zzdu from a parcel that holds one int under field id 2.
 */
public final class IntParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u0_2.x(parcel);
        // Stays 0 when field 2 is absent; any other id goes to u0_2.w and is not kept.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            switch (fieldId) {
                case 2:
                    value = u0_2.q(parcel, header);
                    continue;
                default:
                    u0_2.w(parcel, header);
                    continue;
            }
        }
        u0_2.k(parcel, end);
        return new zzdu(value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdu[size];
    }
}
