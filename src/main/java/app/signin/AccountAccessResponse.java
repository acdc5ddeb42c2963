package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field ids 1–3 (version, connection result, account accessor) must match
 * AccountAccessResponseCreator. The creator reads by id, so write order is free.
 */
public final class AccountAccessResponse extends w2.a_2 {
    public static final Parcelable.Creator<AccountAccessResponse> CREATOR = new AccountAccessResponseCreator();
    final int version;
    private final s2.a_2 connectionResult;
    private final com.google.android.gms.common.internal.l_2 accountAccessor;

    AccountAccessResponse(int version, s2.a_2 connectionResult, com.google.android.gms.common.internal.l_2 accountAccessor) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountAccessor = accountAccessor;
    }

    /**
     * Returns the connection result.
     */
    public final s2.a_2 getConnectionResult() {
        // Null when field 2 was absent from the parcel.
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
        int start = w2.c_2.a(out);
        w2.c_2.h(out, 1, version);
        w2.c_2.k(out, 2, connectionResult, flags, false);
        w2.c_2.k(out, 3, accountAccessor, flags, false);
        w2.c_2.b(out, start);
    }
}
