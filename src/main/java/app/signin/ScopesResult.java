package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ScopesResult extends w2.a_2 implements t2.j_2 {
    public static final Parcelable.Creator<ScopesResult> CREATOR = new ScopesResultCreator();
    private final List<String> scopes;
    private final String accountName;

    public ScopesResult(List<String> scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final Status b() {
        // Only the account name decides the status. A non-null name gives Status.j even when
        // scopes are null or empty.
        if (accountName != null) {
            return Status.j;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = w2.c_2.a(out);
        // Field ids 1 and 2 must match ScopesResultCreator.
        w2.c_2.n(out, 1, scopes, false);
        w2.c_2.l(out, 2, accountName, false);
        w2.c_2.b(out, start);
    }
}
