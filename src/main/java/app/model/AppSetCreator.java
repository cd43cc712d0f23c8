package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.u0_2;

import com.google.android.gms.appset.zza;

public final class AppSetCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = u0_2.x(parcel);
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char)header;
            if (fieldId != '\u0001') {
                if (fieldId != '\u0002') {
                    u0_2.w(parcel, header);
                    continue;
                }
                second = u0_2.f(parcel, header);
                continue;
            }
            first = u0_2.f(parcel, header);
        }
        u0_2.k(parcel, end);
        return new zza(first, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}
