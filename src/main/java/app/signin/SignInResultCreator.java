package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Missing fields keep version 0, status code 0 and a null resolution, so an absent status still
 * yields Status.j from getStatus().
 */
public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel without field 1 gives version 0, not the 2 set by SignInResult's public
        // constructor.
        int version = 0;
        int statusCode = 0;
        Intent resolution = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldTypeCode)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    statusCode = SafeParcelReader.readInt(parcel, fieldTypeCode);
                }
                break;
                case 3: {
                    resolution = SafeParcelReader.createParcelable(parcel, fieldTypeCode, Intent.CREATOR);
                }
                break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldTypeCode);
                    break;
            }
        }
        // Checks that reading ended exactly at the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new SignInResult(version, statusCode, resolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
