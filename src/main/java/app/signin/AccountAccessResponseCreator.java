/*
 * Rebuilds an AccountAccessResponse from a SafeParcel. validateObjectHeader reads the header and
 * returns the end offset of the object. The loop reads one field header at a time, dispatches on
 * its id and stops at that offset. ensureAtEnd then checks that reading ended exactly there.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountAccessResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionResult connectionResult = null;
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        com.google.android.gms.common.internal.l_2 accountAccessor = null;
        // Defaults for absent fields: version 0, and null for the connection result and the
        // accessor.
        int version = 0;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = SafeParcelReader.readHeader(parcel);
            // Fields may come in any order. If an id appears twice, the later value overwrites the
            // earlier one.
            switch (SafeParcelReader.getFieldId(fieldTypeCode)) {
                case 1: {
                    version = SafeParcelReader.readInt(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    connectionResult = SafeParcelReader.createParcelable(parcel, fieldTypeCode, ConnectionResult.CREATOR);
                }
                break;
                case 3: {
                    accountAccessor = SafeParcelReader.createParcelable(parcel, fieldTypeCode, com.google.android.gms.common.internal.l_2.CREATOR);
                }
                break;
                default:
                    // Unknown ids are skipped by their length, so a parcel with extra fields still
                    // parses.
                    SafeParcelReader.skipUnknownField(parcel, fieldTypeCode);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new AccountAccessResponse(version, connectionResult, accountAccessor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountAccessResponse[size];
    }
}
