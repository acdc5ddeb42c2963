package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountAccessResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        s2.a_2 connectionResult = null;
        int parcelableSize = w2.b_2.t(parcel);
        com.google.android.gms.common.internal.l_2 accountAccessor = null;
        int version = 0;
        // Fields are matched by id, not position, so they may arrive in any order. A repeated id
        // overwrites the earlier value.
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = w2.b_2.n(parcel);
            switch (w2.b_2.k(fieldTypeCode)) {
                case 1: {
                    version = w2.b_2.p(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    connectionResult = w2.b_2.d(parcel, fieldTypeCode, s2.a_2.CREATOR);
                }
                break;
                case 3: {
                    accountAccessor = w2.b_2.d(parcel, fieldTypeCode, com.google.android.gms.common.internal.l_2.CREATOR);
                }
                break;
                default:
                    w2.b_2.s(parcel, fieldTypeCode);
                    break;
            }
        }
        w2.b_2.j(parcel, parcelableSize);
        // Absent fields reach the constructor as version 0 and null objects.
        return new AccountAccessResponse(version, connectionResult, accountAccessor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountAccessResponse[size];
    }
}
