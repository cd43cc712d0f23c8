/*
 * Serves two parcel layouts from one Parcelable.Creator, chosen by the type given at construction.
 * Type 0 reads ids 1 to 8 into a zzu, and any other type reads ids 1 and 2 into a zag. Both
 * branches use the same safe-parcel loop: read each header, switch on its low 16 bits, skip
 * unknown ids, then check that the position lands on the object's end. newArray uses the same
 * split, so array element types match what createFromParcel returns.
 */
package app.ads.bridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.client.zzu;
import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Fixed per instance; for example, new TypedParcelCreator(3) behaves like any other non-zero
     * type and produces zag objects.
     */
    public final int type;

    public TypedParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // These are the defaults for ids that never appear: 0 for field2 and null for the
                // rest.
                long field2 = 0L;

                zze field3 = null;
                String field5 = null;
                String field8 = null;
                String field7 = null;
                String field6 = null;
                Bundle field4 = null;
                String field1 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    // break here only leaves this inner switch; the while loop then reads the next
                    // header.
                    switch (fieldId) {
                        case 1: {
                            field1 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 2: {
                            field2 = SafeParcelReader.readLong(parcel, header);
                            break;
                        }
                        case 3: {
                            field3 = (zze) SafeParcelReader.createParcelable(parcel, header, zze.CREATOR);
                            break;
                        }
                        case 4: {
                            field4 = SafeParcelReader.createBundle(parcel, header);
                            break;
                        }
                        case 5: {
                            field5 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 6: {
                            field6 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 7: {
                            field7 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        case 8: {
                            field8 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        default: {
                            // Unknown ids are skipped using the size in their header, so later
                            // fields still line up.
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                    }
                }
                // Throws if reading did not end exactly at end, which rejects a malformed object.
                SafeParcelReader.ensureAtEnd(parcel, end);
                // The arguments go in field-id order, 1 through 8.
                return new zzu(field1, field2, field3, field4, field5, field6, field7, field8);
            }
            default: {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // Id 1 is a string list and id 2 a single string; both stay null if absent.
                ArrayList field1 = null;
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    switch (fieldId) {
                        case 1: {
                            field1 = SafeParcelReader.createStringList(parcel, header);
                            break;
                        }
                        case 2: {
                            field2 = SafeParcelReader.createString(parcel, header);
                            break;
                        }
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, header);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                // The constructor takes the string first and the list second, the reverse of their
                // field ids.
                return new zag(field2, field1);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Type 0 gives a zzu array and every other type a zag array, matching createFromParcel.
        switch (this.type) {
            case 0: {
                return new zzu[size];
            }
            default: {
                return new zag[size];
            }
        }
    }
}
