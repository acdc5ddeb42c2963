/*
 * Holds a version, a ConnectionResult and an account accessor, written in the SafeParcel format as
 * fields 1, 2 and 3. AccountAccessResponseCreator reads the same ids back into this type, and
 * SignInCallbacksStub unpacks one through CREATOR for code 8. Every field is final, and the
 * constructor is package-private.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountAccessResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountAccessResponse> CREATOR = new AccountAccessResponseCreator();
    final int version;
    private final ConnectionResult connectionResult;
    private final com.google.android.gms.common.internal.l_2 accountAccessor;

    AccountAccessResponse(int version, ConnectionResult connectionResult, com.google.android.gms.common.internal.l_2 accountAccessor) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountAccessor = accountAccessor;
    }

    /**
     * Returns the connection result.
     */
    public final ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    /**
     * Returns the account accessor.
     */
    public final com.google.android.gms.common.internal.l_2 getAccountAccessor() {
        return accountAccessor;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader returns the start position, and finishObjectHeader needs it to fill in
        // the object's length once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        // With false as the last argument, a null value is left out instead of written, so a
        // reader finds no field 2 and keeps its null default.
        SafeParcelWriter.writeParcelable(out, 2, connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(out, 3, accountAccessor, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
