/*
 * A Result with a version, a status code and an optional resolution Intent, written as SafeParcel
 * fields 1 to 3. SignInResultCreator reads those same ids back. The public no-argument constructor
 * gives version 2, status 0 and no resolution.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    final int version;
    private int statusCode;
    private Intent resolution;

    public SignInResult() {
        this(2, 0, null);
    }

    SignInResult(int version, int statusCode, Intent resolution) {
        this.version = version;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    @Override
    public final Status getStatus() {
        // Only status code 0 gives Status.j. Any other code, such as 4, gives Status.l, whether or
        // not a resolution is present.
        if (statusCode == 0) {
            return Status.j;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeInt(out, 2, statusCode);
        // false leaves a null resolution out of the parcel instead of writing it.
        SafeParcelWriter.writeParcelable(out, 3, resolution, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
