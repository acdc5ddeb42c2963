/*
 * Rebuilds a ServiceResponse from a SafeParcel. It loops over field headers up to the end offset
 * returned by validateObjectHeader, keeps ids 1 and 2 and skips the rest.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import v2.v_2;

public final class ServiceResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields leave version 0 and a null result. Repeated ids keep the last value read.
        int version = 0;
        v_2 result = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldTypeCode)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    result = SafeParcelReader.createParcelable(parcel, fieldTypeCode, v_2.CREATOR);
                }
                break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldTypeCode);
                    break;
            }
        }
        // Checks that the loop stopped exactly at the end offset given by the header.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new ServiceResponse(version, result);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResponse[size];
    }
}
