package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Missing fields keep version 0, status code 0 and a null resolution, so an absent status still
 * yields Status.j from b().
 */
public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = w2.b_2.t(parcel);
        int version = 0;
        int statusCode = 0;
        Intent resolution = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = w2.b_2.n(parcel);
            switch (w2.b_2.k(fieldTypeCode)) {
                case 1: {
                    version = w2.b_2.p(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    statusCode = w2.b_2.p(parcel, fieldTypeCode);
                }
                break;
                case 3: {
                    resolution = w2.b_2.d(parcel, fieldTypeCode, Intent.CREATOR);
                }
                break;
                // Field ids other than 1–3 are not stored.
                default:
                    w2.b_2.s(parcel, fieldTypeCode);
                    break;
            }
        }
        w2.b_2.j(parcel, parcelableSize);
        return new SignInResult(version, statusCode, resolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
