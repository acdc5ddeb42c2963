package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import v2.v_2;

public final class ServiceResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = w2.b_2.t(parcel);
        // Absent fields leave version 0 and result null. The constructor accepts both without
        // checks.
        int version = 0;
        v_2 result = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = w2.b_2.n(parcel);
            switch (w2.b_2.k(fieldTypeCode)) {
                case 1: {
                    version = w2.b_2.p(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    result = w2.b_2.d(parcel, fieldTypeCode, v_2.CREATOR);
                }
                break;
                // Field ids other than 1 and 2 are not stored.
                default:
                    w2.b_2.s(parcel, fieldTypeCode);
                    break;
            }
        }
        w2.b_2.j(parcel, parcelableSize);
        return new ServiceResponse(version, result);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResponse[size];
    }
}
