package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Parcelable sign-in result. Field ids 1–3 written here must match the ids SignInResultCreator
 * reads.
 */
public final class SignInResult extends w2.a_2 implements t2.j_2 {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    final int version;
    private int statusCode;
    private Intent resolution;

    public SignInResult() {
        // Defaults are version 2, status code 0 and no resolution intent.
        this(2, 0, null);
    }

    SignInResult(int version, int statusCode, Intent resolution) {
        this.version = version;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    @Override
    public final Status b() {
        // Only status code 0 maps to Status.j. Every other code maps to Status.l.
        if (statusCode == 0) {
            return Status.j;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = w2.c_2.a(out);
        w2.c_2.h(out, 1, version);
        w2.c_2.h(out, 2, statusCode);
        w2.c_2.k(out, 3, resolution, flags, false);
        w2.c_2.b(out, start);
    }
}
