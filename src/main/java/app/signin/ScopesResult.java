package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * A Result carrying a list of scope strings and an account name, written as SafeParcel fields 1
 * and 2. ScopesResultCreator reads those same ids back.
 */
public final class ScopesResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<ScopesResult> CREATOR = new ScopesResultCreator();
    private final List<String> scopes;
    private final String accountName;

    public ScopesResult(List<String> scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final Status getStatus() {
        // Only the account name decides the status. An empty but non-null name still gives
        // Status.j, even when scopes is null or empty.
        if (accountName != null) {
            return Status.j;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        // false means a null list or name is left out of the parcel rather than written.
        SafeParcelWriter.writeStringList(out, 1, scopes, false);
        SafeParcelWriter.writeString(out, 2, accountName, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
