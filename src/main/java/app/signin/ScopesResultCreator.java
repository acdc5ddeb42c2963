package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopesResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = w2.b_2.t(parcel);
        // Without field 2, accountName stays null and b() on the result returns Status.l. Without
        // field 1, scopes stays null.
        String accountName = null;
        ArrayList<String> scopes = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = w2.b_2.n(parcel);
            switch (w2.b_2.k(fieldTypeCode)) {
                case 1: {
                    scopes = w2.b_2.g(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    accountName = w2.b_2.e(parcel, fieldTypeCode);
                }
                break;
                // Other field ids are not stored.
                default:
                    w2.b_2.s(parcel, fieldTypeCode);
                    break;
            }
        }
        w2.b_2.j(parcel, parcelableSize);
        return new ScopesResult(scopes, accountName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopesResult[size];
    }
}
