/*
 * Rebuilds a ScopesResult from a SafeParcel. It reads the header to get the end offset, then reads
 * field headers until that offset, keeping ids 1 and 2 and skipping any others. ensureAtEnd checks
 * that reading stopped exactly at the end.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ScopesResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // Without field 2, accountName stays null and getStatus() on the result returns Status.l. Without
        // field 1, scopes stays null.
        String accountName = null;
        ArrayList<String> scopes = null;
        while (parcel.dataPosition() < parcelableSize) {
            int fieldTypeCode = SafeParcelReader.readHeader(parcel);
            // Fields may come in either order. A repeated id overwrites the earlier value, so two
            // field 1 entries leave only the second list.
            switch (SafeParcelReader.getFieldId(fieldTypeCode)) {
                case 1: {
                    scopes = SafeParcelReader.createStringList(parcel, fieldTypeCode);
                }
                break;
                case 2: {
                    accountName = SafeParcelReader.createString(parcel, fieldTypeCode);
                }
                break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldTypeCode);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new ScopesResult(scopes, accountName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopesResult[size];
    }
}
